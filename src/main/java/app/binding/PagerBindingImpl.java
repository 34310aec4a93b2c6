/*
 * Binds a layout whose root view is a ViewPager2 and tracks only a dirty flag, since nothing here
 * reads the view model. executeBindings just clears the flag, so a rebind updates no views.
 */
package app.binding;

import all.video.downloader.etm.videodownloader.R;

import android.view.View;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import ui.state.StateViewModel;

public class PagerBindingImpl extends PagerBinding {
    public long dirtyFlags;

    public PagerBindingImpl(DataBindingComponent bindingComponent, View view) {
        // mapBindings over a one-slot array returns the root at index 0, which is cast to the
        // pager; no observable slots are used.
        super(bindingComponent, view, 0, (ViewPager2)ViewDataBinding.mapBindings(bindingComponent, view, 1, null, null)[0]);
        this.dirtyFlags = -1L;
        this.pager.setTag(null);
        view.setTag(R.id.dataBinding, this);
        invalidateAll();
    }

    @Override
    public void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0L)
                return true;
            else
                return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Bit 2 is the only flag set here. hasPendingBindings reports true until the next
            // executeBindings clears it.
            this.dirtyFlags = 2L;
        }
        requestRebind();
    }

    @Override
    public boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        if (2 == variableId) {
            setViewModel((StateViewModel) variable);
            return true;
        }
        return false;
    }

    @Override
    public void setViewModel(StateViewModel stateViewModel) {}
}
