package app.databinding;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ContactBindingBase extends ViewDataBinding {
    public final View separatorView;
    public final TextView titleView;
    public final TextView descView;

    /**
     * Only three views are kept: titleView, descView and separatorView; the Space and the other
     * TextViews are dropped.
     */
    public ContactBindingBase(Object obj, View view, int i, Space space, TextView textView, TextView textView2, TextView textView3, TextView textView4, View view2) {
        super(obj, view, i);
        this.titleView = textView;
        this.descView = textView3;
        this.separatorView = view2;
    }
}
