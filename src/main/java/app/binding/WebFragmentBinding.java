/*
 * Binds the web screen: a DrawerLayout root that includes the web content layout as a nested
 * MainFragmentBinding, with header, label and bookmark views mapped by id. The home view model is
 * the only variable. Setting it marks a dirty bit, and executeBindings passes the model to the
 * included binding and then runs that binding's own pending work. Invalidation, pending checks and
 * the lifecycle owner are all forwarded to the included binding, so the two stay in step.
 */
package app.binding;

import all.video.downloader.etm.videodownloader.R;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.viewmodel.HomeViewModel;

import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

public class WebFragmentBinding extends DrawerLayoutBinding {

    @Nullable
    public static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    public static final SparseIntArray sViewsWithIds;
    @NonNull
    public final MainFragmentBinding webContent;
    public long mDirtyFlags;

    static {
        // Seven slots in all. The include fills slot 3, the id-mapped views fill 2, 4, 5 and 6,
        // and slots 0 and 1 take the root drawer and the bookmark drawer.
        sIncludes = new ViewDataBinding.IncludedLayouts(7);
        ViewDataBinding.IncludedLayouts fVar = sIncludes;
        String[] strArr = {"fragment_web_content"};
        int[] iArr = {3};
        int[] iArr2 = {R.layout.fragment_web_content};
        // The three arrays must line up by position: layout name, target slot 3 and layout
        // resource describe the same include.
        fVar.layouts[0] = strArr;
        fVar.indexes[0] = iArr;
        fVar.layoutIds[0] = iArr2;
        SparseIntArray sparseIntArray = new SparseIntArray();
        sViewsWithIds = sparseIntArray;
        sparseIntArray.put(R.id.header, 2);
        sViewsWithIds.put(R.id.rvLabel, 4);
        sViewsWithIds.put(R.id.rlBookmarkDrawer, 5);
        sViewsWithIds.put(R.id.rvBookmark, 6);
    }

    public WebFragmentBinding(@NonNull DataBindingComponent component, @NonNull View root) {
        this(component, root, ViewDataBinding.mapBindings(component, root, 7, sIncludes, sViewsWithIds));
    }

    // The views are mapped first so they can be handed to the super constructor.
    private WebFragmentBinding(DataBindingComponent component, View view, Object[] objArr) {
        // The super constructor's parameter order differs from slot order. Slot 1 goes in as
        // bookmarkDrawer and slot 5 as rlBookmarkDrawer.
        super(component, view, 0, (DrawerLayout) objArr[0], (View) objArr[2], (RelativeLayout) objArr[5], (RelativeLayout) objArr[1], (RecyclerView) objArr[6], (RecyclerView) objArr[4]);
        // -1 is a placeholder; invalidateAll at the end of the constructor sets the flags to 2.
        mDirtyFlags = -1;
        drawerLayout.setTag(null);
        webContent = (MainFragmentBinding) objArr[3];
        MainFragmentBinding bindingContainer = webContent;
        // Registering the include as a contained binding ties its rebind to this binding's
        // lifecycle.
        if (bindingContainer != null) {
            setContainedBinding(bindingContainer);
        }
        bookmarkDrawer.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // 2 is the view-model variable id. Any other id returns false, which tells the caller this
        // binding has no such variable.
        if (variableId == 2) {
            setViewModel((HomeViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public boolean onFieldChange(int i, Object localFieldObject, int fieldId) {
        return false;
    }

    @Override
    public void setViewModel(@Nullable HomeViewModel viewModel2) {
        this.viewModel = viewModel2;
        synchronized (this) {
            // Bit 1 marks a changed view model. Bit 2 is set by invalidateAll() to request a full rebind.
            mDirtyFlags |= 1;
        }
        // Uses the same id 2 that setVariable accepts, so observers of that property are notified.
        notifyPropertyChanged(2);
        requestRebind();
    }

    @Override
    public void executeBindings() {
        long j;
        synchronized (this) {
            j = mDirtyFlags;
            mDirtyFlags = 0;
        }
        HomeViewModel homeViewModel = viewModel;
        // Mask 3 covers both bits. After setViewModel the flags are 1 and after invalidateAll they
        // are 2; 1 & 3 = 1 and 2 & 3 = 2, so either case pushes the model down.
        if ((j & 3) != 0) {
            webContent.setItem(homeViewModel);
        }
        // Runs after setItem so the included binding applies the new model in the same pass.
        executeBindingsOn(webContent);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        // A dirty include counts as pending work, so this returns true even when this binding's
        // own flags are 0.
        if (webContent.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assignment rather than OR drops any pending bit 1, but bit 2 alone still matches
            // mask 3 in executeBindings.
            mDirtyFlags = 2;
        }
        webContent.invalidateAll();
        requestRebind();
    }

    @Override
    public void setLifecycleOwner(LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        // Forwarded so the included binding observes with the same lifecycle owner as its parent.
        webContent.setLifecycleOwner(lifecycleOwner);
    }
}
