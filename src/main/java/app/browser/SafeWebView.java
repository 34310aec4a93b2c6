/*
 * A web view built on a context derived from an empty Configuration. It ignores any exception
 * thrown while setting the over-scroll mode.
 */
package app.browser;

import android.content.Context;
import android.content.res.Configuration;

public class SafeWebView extends ContextWebView {

    public SafeWebView(Context context) {
        super(context.createConfigurationContext(new Configuration()));
    }

    @Override
    public void setOverScrollMode(int overScrollMode) {
        try {
            super.setOverScrollMode(overScrollMode);
        } catch (Exception ignore) {

        }
    }
}
