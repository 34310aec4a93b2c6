/*
 * Holds the five views a data officer screen reads; they are fixed at construction and never
 * reassigned.
 */
package app.databinding;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class DataOfficerBindingBase extends ViewDataBinding {
    public final View backView;
    public final TextView nameView;
    public final TextView descView;
    public final TextView emailView;
    public final TextView addressView;

    /**
     * Parameter order does not follow the field names: textView is the address, textView2 the
     * name, textView3 the description and textView4 the email; space and textView5 are dropped.
     */
    public DataOfficerBindingBase(Object obj, View view, int i, Space space, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, View view2) {
        super(obj, view, i);
        this.nameView = textView2;
        this.descView = textView3;
        this.emailView = textView4;
        this.addressView = textView;
        this.backView = view2;
    }
}
