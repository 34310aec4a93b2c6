package app.databinding;

import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import app.privacy.url.UrlViewModel;

public abstract class WebViewBindingBase extends ViewDataBinding {
    public final View backView;
    public final WebView webView;
    public final TextView titleView;
    public UrlViewModel viewModel;

    public abstract void setViewModel(UrlViewModel urlViewModel);

    /**
     * The view order is title, back, then web view; WebViewBinding passes slots 1, 2 and 3 in
     * that order.
     */
    public WebViewBindingBase(Object obj, View view, int i, TextView textView, View view2, WebView webView) {
        super(obj, view, i);
        this.titleView = textView;
        this.backView = view2;
        this.webView = webView;
    }
}
