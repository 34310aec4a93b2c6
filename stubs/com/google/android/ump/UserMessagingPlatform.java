// Stand-in for com.google.android.ump.UserMessagingPlatform (User Messaging Platform 1.0). Consent
// is not required here: a consent info update reports NOT_REQUIRED, so ads may be requested, and
// no consent form is available to load.
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class UserMessagingPlatform {

    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static ConsentInformation consentInformation;

    private UserMessagingPlatform() {
    }

    public static synchronized ConsentInformation getConsentInformation(Context context) {
        if (consentInformation == null) {
            consentInformation = new ConsentInformation() {
                private int consentStatus = ConsentStatus.UNKNOWN;

                @Override
                public int getConsentStatus() {
                    return consentStatus;
                }

                @Override
                public int getConsentType() {
                    return ConsentType.UNKNOWN;
                }

                @Override
                public boolean isConsentFormAvailable() {
                    return false;
                }

                @Override
                public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                                     OnConsentInfoUpdateSuccessListener onSuccess,
                                                     OnConsentInfoUpdateFailureListener onFailure) {
                    // Reports success on a later main-loop turn whatever the parameters, and never
                    // calls onFailure; the library asks the consent server and can fail.
                    HANDLER.post(() -> {
                        consentStatus = ConsentStatus.NOT_REQUIRED;
                        onSuccess.onConsentInfoUpdateSuccess();
                    });
                }
            };
        }
        return consentInformation;
    }

    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener onSuccess,
                                       OnConsentFormLoadFailureListener onFailure) {
        // Never calls onSuccess; the library calls it with a loaded form when one is available.
        HANDLER.post(() -> onFailure.onConsentFormLoadFailure(
                new FormError(FormError.ErrorCode.INTERNAL_ERROR, "No available form can be built.")));
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm form);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError error);
    }
}
