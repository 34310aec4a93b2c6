/*
 * Binds the parsing-state layout: a root ConstraintLayout plus a progress bar and a message text,
 * both handed to LoadingStateBinding. It declares no variables, so setVariable rejects every id
 * and a rebind only clears the dirty flag. The public constructor maps the view tree once, and the
 * private constructor unpacks that array into fields.
 */
package app.binding;

import all.video.downloader.etm.videodownloader.R;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.ContentLoadingProgressBar;
import androidx.databinding.ViewDataBinding;

import androidx.databinding.DataBindingComponent;

public class LayoutParsingBinding extends LoadingStateBinding {

    @Nullable
    public static final SparseIntArray sViewsWithIds;
    @NonNull
    public final ConstraintLayout rootLayout;
    public long mDirtyFlags;

    static {
        // Gives the slot in the mapBindings result for each view found by id. Slot 0 is left for
        // the root layout.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.loadingProgressBar, 1);
        sViewsWithIds.put(R.id.tvMessage, 2);
    }

    public LayoutParsingBinding(@NonNull DataBindingComponent component, @NonNull View root) {
        // 3 is the slot count: the root plus the two id-mapped views. null means the layout has no
        // includes.
        this(component, root, ViewDataBinding.mapBindings(component, root, 3, null, sViewsWithIds));
    }

    // The views are mapped first so they can be handed to the super constructor.
    private LayoutParsingBinding(DataBindingComponent component, View view2, Object[] objArr) {
        super(component, view2, 0, (ContentLoadingProgressBar) objArr[1], (AppCompatTextView) objArr[2]);
        rootLayout = (ConstraintLayout) objArr[0];
        // -1 sets every bit for the moment; invalidateAll below then replaces it with 1.
        mDirtyFlags = -1;
        // Clears the root's tag once mapBindings has read it.
        rootLayout.setTag(null);

        // Stores this binding on the root view so the library can get it back from the view.
        view2.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return false;
    }

    @Override
    public boolean onFieldChange(int i, Object localFieldObject, int fieldId) {
        return false;
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            mDirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Only bit 1 is used. executeBindings resets it to 0, and hasPendingBindings then
            // reports no pending work.
            mDirtyFlags = 1;
        }
        requestRebind();
    }
}
