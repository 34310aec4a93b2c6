/*
 * Declares a binding holding one ViewPager2, with an abstract StateViewModel setter for a
 * subclass.
 */
package app.binding;

import android.view.View;

import androidx.databinding.ViewDataBinding;
import androidx.viewpager2.widget.ViewPager2;

import ui.state.StateViewModel;

public abstract class PagerBinding extends ViewDataBinding {
    /**
     * Stores the pager handed in by the subclass.
     */
    public PagerBinding(Object obj, View view, int localFieldCount, ViewPager2 viewPager2) {
        super(obj, view, localFieldCount);
        this.pager = viewPager2;
    }

    public final ViewPager2 pager;

    public abstract void setViewModel(StateViewModel stateViewModel);
}
