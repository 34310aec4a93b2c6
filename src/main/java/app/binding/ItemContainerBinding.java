/*
 * Binds a MainViewModel to a small item layout: the model's text field fills tvMessage, and its
 * visible flag shows either tvMessage or ivIcon. Change callbacks and setViewModel only set bits
 * in dirtyFlags and request a rebind. executeBindings later takes and clears those bits and pushes
 * only the affected values to the views. Bit 1 marks a text change, 2 a visible change, 4 a new
 * view model, and 8 a full refresh from invalidateAll.
 */
package app.binding;

import all.video.downloader.etm.videodownloader.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ObservableField;
import androidx.databinding.adapters.TextViewBindingAdapter;
import androidx.databinding.ViewDataBinding;

import app.ads.viewmodel.MainViewModel;

public class ItemContainerBinding extends PlaceholderBaseBinding {

    /**
     * Maps view ids that have no binding expression to their slot in the mapBindings array; only
     * flContainer is listed, at slot 3.
     */
    public static final SparseIntArray viewIndexes;
    /**
     * Pending-change bits that executeBindings reads and clears; the change handlers and
     * executeBindings touch it under the instance lock so a callback from another thread is not
     * lost.
     */
    public long dirtyFlags;
    public final ConstraintLayout root;

    public ItemContainerBinding(DataBindingComponent bindingComponent, View v) {
        // Asks the library for four view slots: 0 is the root, 1 the icon, 2 the message, and 3
        // comes from viewIndexes.
        this(bindingComponent, v, ViewDataBinding.mapBindings(bindingComponent, v, 4, null, viewIndexes));
    }

    private ItemContainerBinding(DataBindingComponent bindingComponent, View v, Object[] bindings) {
        // The count 2 reserves observable slots 0 (text) and 1 (visible), which executeBindings
        // fills through updateRegistration.
        super(bindingComponent,
                v,
                2,
                (FrameLayout) bindings[3],
                (ImageView) bindings[1],
                (TextView) bindings[2]);
        this.dirtyFlags = -1;
        // Clears the layout binding tags that mapBindings used to find these views.
        this.ivIcon.setTag((Object) null);
        this.root = (ConstraintLayout) bindings[0];
        this.root.setTag((Object) null);
        this.tvMessage.setTag((Object) null);
        // Stores this binding on the root view under R.id.dataBinding so it can be looked up from
        // the view.
        v.setTag(R.id.dataBinding, this);
        // Replaces the -1 set above with the full-refresh bit and schedules the first bind.
        invalidateAll();
    }

    static {
        SparseIntArray sparseIntArray = new SparseIntArray();
        viewIndexes = sparseIntArray;
        sparseIntArray.put(R.id.flContainer, 3);
    }

    @Override
    public void executeBindings() {
        // Copying and then zeroing under the lock means a change that arrives while binding runs
        // sets a fresh bit and gets its own pass.
        long dirtyFlags = 0;
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        String tvMessageString = null;
        int viewModelVisiblePosCastViewGroupIvIconAndroidViewViewVISIBLEViewGONE = 0;
        Boolean viewModelVisiblePosCastBooleanBooleanFalsePosCastViewGroupTvMessageAndroidViewViewGONEViewVISIBLE = null;
        ObservableField viewModelTextPosCastViewGroupTvMessage = null;
        MainViewModel viewModel = this.mViewModel;
        int viewModelVisiblePosCastViewGroupTvMessageAndroidViewViewVISIBLEViewGONE = 0;
        // 15 is any of bits 1, 2, 4 and 8; 13 is text, model or full refresh; 14 is visible, model
        // or full refresh.
        if ((dirtyFlags & 15) != 0) {
            if ((dirtyFlags & 13) != 0) {
                if (viewModel != null) {
                    viewModelTextPosCastViewGroupTvMessage = viewModel.text;
                }
                // Subscribes slot 0 to the current text field, replacing the field from an earlier
                // model; with no model it passes null.
                updateRegistration(0, viewModelTextPosCastViewGroupTvMessage);
                if (viewModelTextPosCastViewGroupTvMessage != null) {
                    tvMessageString = (String) viewModelTextPosCastViewGroupTvMessage.get();
                }
            }
            if ((dirtyFlags & 14) != 0) {
                ObservableField viewModelVisiblePosCastViewGroup1 = null;
                if (viewModel != null) {
                    viewModelVisiblePosCastViewGroup1 = viewModel.visible;
                }
                updateRegistration(1, viewModelVisiblePosCastViewGroup1);
                if (viewModelVisiblePosCastViewGroup1 != null) {
                    viewModelVisiblePosCastBooleanBooleanFalsePosCastViewGroupTvMessageAndroidViewViewGONEViewVISIBLE = (Boolean) viewModelVisiblePosCastViewGroup1.get();
                }
                // safeUnbox turns a null visible value into false.
                boolean viewModelVisiblePosCastViewGroupIvIconAndroidViewViewVISIBLEViewGONECastViewVISIBLEViewGONEViewGONEunbox = ViewDataBinding.safeUnbox(viewModelVisiblePosCastBooleanBooleanFalsePosCastViewGroupTvMessageAndroidViewViewGONEViewVISIBLE);
                if ((dirtyFlags & 14) != 0) {
                    if (viewModelVisiblePosCastViewGroupIvIconAndroidViewViewVISIBLEViewGONECastViewVISIBLEViewGONEViewGONEunbox) {
                        dirtyFlags |= 32 | 128;
                    } else {
                        dirtyFlags |= 16 | 64;
                    }
                }
                // With visible true, tvMessage gets 0 (View.VISIBLE) and ivIcon 8 (View.GONE);
                // false or null gives the reverse, so a model whose flag is unset shows only the
                // icon.
                viewModelVisiblePosCastViewGroupTvMessageAndroidViewViewVISIBLEViewGONE = viewModelVisiblePosCastViewGroupIvIconAndroidViewViewVISIBLEViewGONECastViewVISIBLEViewGONEViewGONEunbox ? 0 : 8;
                viewModelVisiblePosCastViewGroupIvIconAndroidViewViewVISIBLEViewGONE = viewModelVisiblePosCastViewGroupIvIconAndroidViewViewVISIBLEViewGONECastViewVISIBLEViewGONEViewGONEunbox ? 8 : 0;
            }
        }
        if ((dirtyFlags & 14) != 0) {
            this.ivIcon.setVisibility(viewModelVisiblePosCastViewGroupIvIconAndroidViewViewVISIBLEViewGONE);
            this.tvMessage.setVisibility(viewModelVisiblePosCastViewGroupTvMessageAndroidViewViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 13) != 0) {
            TextViewBindingAdapter.setText(this.tvMessage, tvMessageString);
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs, so earlier bits are replaced by the single full-refresh
            // bit, which every mask in executeBindings includes.
            dirtyFlags = 8;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelText((ObservableField) object, fieldId);
            case 1 :
                return onChangeViewModelVisible((ObservableField) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelText(ObservableField ViewModelText, int fieldId) {
        // fieldId 0 is the whole-object notification that ObservableField.set sends; other ids are
        // ignored.
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 1;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelVisible(ObservableField ViewModelVisible, int fieldId) {
        if (fieldId == 0) {
            synchronized (this) {
                dirtyFlags |= 2;
            }
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 2, the view model, is accepted; any other id returns false so the
        // caller knows nothing was set.
        if (2 == variableId) {
            setViewModel((MainViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(MainViewModel viewModel) {
        this.mViewModel = viewModel;
        synchronized (this) {
            // Bit 4 makes the next pass reread both text and visible from the new model and move
            // both registrations to its fields.
            dirtyFlags |= 4;
        }
        // Tells listeners of this binding that variable 2 changed, before the rebind is requested.
        notifyPropertyChanged(2);
        requestRebind();
    }
}
