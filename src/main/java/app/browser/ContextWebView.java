/*
 * A WebView with a public loaded flag that callers set and read.
 */
package app.browser;

import android.content.Context;
import android.webkit.WebView;

public class ContextWebView extends WebView {

    public boolean loaded = false;

    public ContextWebView(Context context) {
        super(context);
    }
}
