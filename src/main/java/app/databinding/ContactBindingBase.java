package app.databinding;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class ContactBindingBase extends ViewDataBinding {
    public final View backView;
    public final TextView nameView;
    public final TextView emailView;

    /**
     * Only three views are kept: nameView, emailView and backView; the Space and the other
     * TextViews are dropped.
     */
    public ContactBindingBase(Object obj, View view, int i, Space space, TextView textView, TextView textView2, TextView textView3, TextView textView4, View view2) {
        super(obj, view, i);
        this.nameView = textView;
        this.emailView = textView3;
        this.backView = view2;
    }
}
