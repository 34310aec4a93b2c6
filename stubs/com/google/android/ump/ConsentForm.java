// Stand-in for com.google.android.ump.ConsentForm (User Messaging Platform 1.0). No form is ever
// available here, so none is loaded.
package com.google.android.ump;

import android.app.Activity;

public interface ConsentForm {

    void show(Activity activity, OnConsentFormDismissedListener onConsentFormDismissedListener);

    interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
