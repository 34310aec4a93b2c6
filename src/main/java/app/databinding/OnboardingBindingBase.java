/*
 * Holds the onboarding views kept from the mapped slots and the ConsentViewModel that the subclass
 * binds. The views are final, while viewModel changes through setViewModel.
 */
package app.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

import app.privacy.policy.ConsentViewModel;

public abstract class OnboardingBindingBase extends ViewDataBinding {
    public ConsentViewModel viewModel;
    public final LinearLayout contentLayout;
    public final TextView continueButton;
    public final TextView continueView;
    public final TextView laterView;
    public final TextView welcomeView;
    public final TextView privacyView;

    /**
     * The guideline and imageView arguments are not stored. textView3 becomes continueButton and
     * textView becomes continueView, so the two continue fields hold different views.
     */
    public OnboardingBindingBase(Object obj, View view, int i, Guideline guideline, ImageView imageView, LinearLayout linearLayout, TextView textView, TextView textView2, TextView textView3, TextView textView4, TextView textView5) {
        super(obj, view, i);
        this.contentLayout = linearLayout;
        this.continueButton = textView3;
        this.privacyView = textView4;
        this.welcomeView = textView5;
        this.continueView = textView;
        this.laterView = textView2;
    }

    public abstract void setViewModel(ConsentViewModel consentViewModel);
}
