/*
 * Binds a search bar layout to an AutoCompleteViewModel, showing or hiding the clear icon from the
 * model's isLoading flag. A change to isLoading, a new view model or a full invalidation each set
 * a bit in mDirtyFlags and request a rebind. executeBindings then reads the flag and sets
 * ivClear's visibility.
 */
package app.binding;

import all.video.downloader.etm.videodownloader.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.AutoCompleteTextView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableBoolean;
import androidx.databinding.ViewDataBinding;

import app.ads.viewmodel.AutoCompleteViewModel;

public class SearchBinding extends SearchBaseBinding {
  /**
   * Tagged views fill slots 0 and 1 of the 8-slot array, and these ids place the other six views
   * at 2–7.
   */
  public static final SparseIntArray sViewsWithIds = new SparseIntArray();
  static {
    sViewsWithIds.put(R.id.rlActionBar, 2);
    sViewsWithIds.put(R.id.ivGoHome, 3);
    sViewsWithIds.put(R.id.llSearch, 4);
    sViewsWithIds.put(R.id.etInput, 5);
    sViewsWithIds.put(R.id.llAction, 6);
    sViewsWithIds.put(R.id.ivDeleteAll, 7);
  }
  public final LinearLayout mboundView0;
  /**
   * Bits are 1 for an isLoading change, 2 for a new view model and 4 for full invalidation.
   * executeBindings may also add 8 or 16 locally.
   */
  public long mDirtyFlags = -1L;

  public SearchBinding(DataBindingComponent bindingComponent, View root) {
    this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 8, null, sViewsWithIds));
  }

  private SearchBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
    // A local field count of 1 gives registration id 0, the isLoading observer handled in
    // onFieldChange.
    super(bindingComponent, root, 1
        , (AutoCompleteTextView) bindings[5]
        , (ImageView) bindings[7]
        , (ImageView) bindings[3]
        , (ImageView) bindings[1]
        , (LinearLayout) bindings[6]
        , (RelativeLayout) bindings[4]
        , (RelativeLayout) bindings[2]
        );
    this.ivClear.setTag(null);
    this.mboundView0 = (LinearLayout) bindings[0];
    this.mboundView0.setTag(null);
    root.setTag(R.id.dataBinding, this);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
      // 4 lies inside the 0x7 mask, so the first pass sets ivClear's visibility even with no view
      // model.
      mDirtyFlags = 4;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, Object variable) {
    // Only variable id 2 is accepted, and the same id is passed to notifyPropertyChanged in
    // setSearchViewModel.
    if (variableId == 2) {
      setSearchViewModel((AutoCompleteViewModel) variable);
      return true;
    }
    return false;
  }

  @Override
  public void setSearchViewModel(AutoCompleteViewModel SearchViewModel) {
    this.mSearchViewModel = SearchViewModel;
    synchronized(this) {
      mDirtyFlags |= 2;
    }
    notifyPropertyChanged(2);
    requestRebind();
  }

  @Override
  public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    switch (localFieldId) {
      case 0 :
        return onChangeSearchViewModelIsLoading((ObservableBoolean) object, fieldId);
    }
    return false;
  }
  private boolean onChangeSearchViewModelIsLoading(ObservableBoolean SearchViewModelIsLoading, int fieldId) {
    // A fieldId other than 0 is ignored and returns false, so no rebind follows.
    if (fieldId == 0) {
      synchronized(this) {
        mDirtyFlags |= 0x1L;
      }
      return true;
    }
    else {
      return false;
    }
  }

  @Override
  public void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Reading and clearing the bits under the lock lets a change made during binding mark the
      // next pass.
      dirtyFlags = mDirtyFlags;
      mDirtyFlags = 0;
    }
    ObservableBoolean searchViewModelIsLoading = null;
    int androidxDatabindingViewDataBindingSearchViewModelIsLoadingViewVISIBLEViewGONE = 0;
    boolean searchViewModelIsLoadingGet = false;
    AutoCompleteViewModel searchViewModel = mSearchViewModel;

    if ((dirtyFlags & 0x7L) != 0) {

            if (searchViewModel != null) {
              searchViewModelIsLoading = searchViewModel.isLoading;
            }
            // Re-registering moves the observer onto the new model's isLoading. With no model, the
            // value stays false and ivClear is hidden.
            updateRegistration(0, searchViewModelIsLoading);

            if (searchViewModelIsLoading != null) {
              searchViewModelIsLoadingGet = searchViewModelIsLoading.get();
            }
        if((dirtyFlags & 0x7L) != 0) {
          if(searchViewModelIsLoadingGet) {
                dirtyFlags |= 0x10L;
          }
          else {
                dirtyFlags |= 0x8L;
          }
        }

        // The clear icon is shown only while the flag is set.
        androidxDatabindingViewDataBindingSearchViewModelIsLoadingViewVISIBLEViewGONE = ((searchViewModelIsLoadingGet) ? (0) : (8));
    }
    if ((dirtyFlags & 0x7L) != 0) {
      // 0 and 8 are View.VISIBLE and View.GONE.
      this.ivClear.setVisibility(androidxDatabindingViewDataBindingSearchViewModelIsLoadingViewVISIBLEViewGONE);
    }
  }
}
