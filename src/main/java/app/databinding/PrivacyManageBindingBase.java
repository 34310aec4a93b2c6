/*
 * Holds the three views a privacy management binding keeps and the ConsentDialogViewModel it
 * binds, which is set through setViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.Space;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.privacy.consent.ConsentDialogViewModel;

public abstract class PrivacyManageBindingBase extends ViewDataBinding {
    public final View backView;
    public final TextView cookiePolicyView;
    public final TextView descView;
    public ConsentDialogViewModel viewModel;

    public abstract void setViewModel(ConsentDialogViewModel consentDialogViewModel);

    /**
     * Only textView2 (cookie policy), textView5 (description) and view2 (back) are stored; the
     * Space and the other TextViews are dropped.
     */
    public PrivacyManageBindingBase(Object obj, View view, int i, Space space, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5, TextView textView6, TextView textView7, TextView textView8, TextView textView9, TextView textView10, View view2) {
        super(obj, view, i);
        this.cookiePolicyView = textView2;
        this.descView = textView5;
        this.backView = view2;
    }
}
