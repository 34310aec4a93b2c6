/*
 * Keeps one process-wide holder of the User Messaging Platform consent state and drives the cycle
 * of requesting consent info, loading a form and showing it. `showConsentForm` is the entry point:
 * with no cached form it calls `requestConsentInfo(true)`, whose success callback calls
 * `loadConsentForm(true)`, whose success callback calls `showConsentForm` again, now with a form.
 * The `force` flag carries that "show when ready" intent through the asynchronous callbacks.
 * Showing needs a live, unpaused activity, so `bindActivity` must be called first; the lifecycle
 * callbacks keep `activity` and `paused` current. Each request, load, show and failure is also
 * reported through `EventAgent`.
 */
package com.synerix.android.admob.consent

import ads.manager.AdLog
import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.util.Log
import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.analytics.EventAgent
import com.google.android.ump.ConsentForm
import com.google.android.ump.ConsentInformation
import com.google.android.ump.ConsentRequestParameters
import com.google.android.ump.FormError
import com.google.android.ump.UserMessagingPlatform

/**
 * Manages consent info for admob
 */
class ConsentManager private constructor(
    context: Context
) : LifecycleObserver {

    companion object {
        private const val TAG = "ConsentManager"

        @Volatile
        private var INSTANCE: ConsentManager? = null

        /**
         * Double-checked locking: the volatile read skips the lock once the instance exists, and
         * the second check inside `synchronized` stops two threads that both saw null from
         * building two managers.
         */
        fun getInstance(context: Context) =
            INSTANCE ?: synchronized(this) {
                // Only the application context is kept, so the singleton never holds an Activity
                // through its constructor.
                INSTANCE ?: ConsentManager(context.applicationContext).also {
                    INSTANCE = it
                }
            }
    }

    /**
     * Application context
     */
    private val context = context

    /**
     * Activity that attached this lifecycle, may be null
     */
    var activity: Activity? = null

    /**
     * A [ConsentInformation] instance that provide the method to access the consent information
     */
    val consentInformation = UserMessagingPlatform.getConsentInformation(context.applicationContext)

    /**
     * Whether ads can be requested: true when consent is not required, or once it has been obtained
     */
    var canRequestAds: Boolean = !isConsentRequired
        /**
         * Assigned only at construction and in the dismiss callback, and only ever to true, so
         * once true it stays true. It reads `isConsentRequired` at construction, so
         * `consentInformation` must be declared above it.
         */
        private set

    /**
     * The [ConsentForm] that will be presented to show consent form
     */
    var consentForm: ConsentForm? = null

    /**
     * Flag to check if lifecycle is on pause state or not
     */
    private var paused = false


    /**
     * The [Lifecycle] this instance observes; the observer is removed on destroy
     */
    var lifecycle: Lifecycle? = null

    /**
     * Operator precedence makes this `activity == null || (isFinishing) || paused`: true with no
     * bound activity, with one that is finishing, or while paused.
     */
    private fun isActivityUnavailable(): Boolean {
        return activity == null || activity != null
                && activity!!.isFinishing || paused
    }

    val isConsentRequired: Boolean get() {
        if (AdLog.isLoggable(Log.DEBUG)) {
            Log.d(TAG, "consentStatus: ${consentInformation.consentStatus} consentType: ${consentInformation.consentType}")
        }
        // Only REQUIRED counts, so UNKNOWN, NOT_REQUIRED and OBTAINED all return false.
        return consentInformation.consentStatus == ConsentInformation.ConsentStatus.REQUIRED
    }

    /**
     * Request latest consent information from the ad provider
     *
     * Set [force] to true if you want to ignore the cached the initialized consent information
     */
    fun requestConsentInfo(force: Boolean = false) {
        // The activity check applies only to forced calls. A plain refresh still goes ahead when
        // no activity is bound.
        if (force && isActivityUnavailable()) {
            return
        }
        EventAgent.logEvent(context, "consent_info_request", null)
        consentInformation.requestConsentInfoUpdate(
            activity,
            ConsentRequestParameters.Builder().setConsentDebugSettings(null).build(),
            object : ConsentInformation.OnConsentInfoUpdateSuccessListener {
                override fun onConsentInfoUpdateSuccess() {
                    if (AdLog.isLoggable(Log.DEBUG)) Log.d(TAG, "onConsentInfoUpdateSuccess")
                    // A form is loaded only when consent is REQUIRED and the platform reports a
                    // form. In every other case a forced request ends here without showing
                    // anything.
                    if (isConsentRequired && consentInformation.isConsentFormAvailable) {
                        // Passing `force` on means a call that began in `showConsentForm` shows
                        // the form once it loads.
                        loadConsentForm(force)
                    }
                }
            },
            object : ConsentInformation.OnConsentInfoUpdateFailureListener {
                override fun onConsentInfoUpdateFailure(e: FormError) {
                    logErrorEvent("consent_info_request_error", e.errorCode)
                    if (AdLog.isLoggable(Log.ERROR)) {
                        Log.e(
                            TAG, "onConsentInfoUpdateFailure.errorCode: ${e.errorCode} " +
                                    "message: ${e.message}"
                        )
                    }
                }
            }
        )
    }

    private fun loadConsentForm(force: Boolean) {
        if (force && isActivityUnavailable()) {
            return
        }
        EventAgent.logEvent(context, "consent_form_load", null)
        UserMessagingPlatform.loadConsentForm(
            context, object : UserMessagingPlatform.OnConsentFormLoadSuccessListener {
                override fun onConsentFormLoadSuccess(form: ConsentForm) {
                    // Loading is asynchronous, so the activity may have paused or gone since the
                    // call. A forced load then drops the form instead of showing it.
                    if (force && isActivityUnavailable()) {
                        return
                    }
                    consentForm = form
                    // Non-forced loads only cache the form for a later `showConsentForm` call.
                    if (force) {
                        showConsentForm()
                    }
                }
            }, object : UserMessagingPlatform.OnConsentFormLoadFailureListener {
                override fun onConsentFormLoadFailure(e: FormError) {
                    logErrorEvent("consent_form_load_error", e.errorCode)
                    if (AdLog.isLoggable(Log.ERROR)) {
                        Log.e(
                            TAG, "loadConsentForm.errorCode: ${e.errorCode} " +
                                    "message: ${e.message}"
                        )
                    }
                }
            }
        )
    }

    /**
     * Show consent form if it is already loaded
     * otherwise, request the latest consent information then load and show consent form
     */
    fun showConsentForm() {
        if (isActivityUnavailable()) {
            return
        }
        if (consentForm == null) {
            if (AdLog.isLoggable(Log.DEBUG)) Log.d(TAG, "show:: is not ready!")
            // This starts request, then load, then a recursive `showConsentForm` that takes the
            // else branch. It shows nothing if the activity becomes unavailable on the way.
            requestConsentInfo(true)
        } else {
            if (AdLog.isLoggable(Log.DEBUG)) Log.d(TAG, "show:: already show!")
            EventAgent.logEvent(context, "consent_form_show", null)
            consentForm?.show(
                activity,
                object : ConsentForm.OnConsentFormDismissedListener {
                    override fun onConsentFormDismissed(e: FormError?) {
                        val status = consentInformation.consentStatus
                        // The status is read after the user acts on the form. Any status other
                        // than OBTAINED leaves `canRequestAds` unchanged.
                        if (status == ConsentInformation.ConsentStatus.OBTAINED) {
                            if (AdLog.isLoggable(Log.DEBUG)) Log.d(TAG, "isRequestAd = true")
                            canRequestAds = true
                        }
                        if (e != null) {
                            logErrorEvent("consent_form_show_error", e.errorCode)
                            if (AdLog.isLoggable(Log.DEBUG)) {
                                Log.d(
                                    TAG,
                                    "onConsentFormDismissed.errorCode: ${e.errorCode} " +
                                            "message: ${e.message}"
                                )
                            }
                        }
                        if (AdLog.isLoggable(Log.DEBUG)) {
                            Log.d(
                                TAG,
                                "onConsentFormDismissed.consentStatus: ${consentInformation.consentStatus} " +
                                        "consentType: ${consentInformation.consentType}"
                            )
                        }
                        // A form is treated as single-use. It is cleared and a fresh one is
                        // preloaded without showing, so the next `showConsentForm` can display at
                        // once.
                        consentForm = null
                        loadConsentForm(false)
                    }
                }
            )
        }
    }

    /**
     * Sends the failure as the named event with the UMP error code under the "errorCode" key.
     */
    fun logErrorEvent(event: String, errorCode: Int) {
        val applicationContext = context.applicationContext
        val bundle = Bundle()
        bundle.putInt("errorCode", errorCode)
        EventAgent.logEvent(applicationContext, event, bundle)
    }

    /**
     * Lets consent forms show on activity and follows its lifecycle until it is destroyed.
     */
    fun bindActivity(activity: ComponentActivity) {
        // This replaces any earlier activity. Only the most recently bound activity is used for
        // showing and is cleared on its destroy.
        this.activity = activity
        lifecycle = activity.lifecycle
        activity.lifecycle.addObserver(this)
    }

    @Suppress("DEPRECATION")
    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        if (AdLog.isLoggable(Log.DEBUG)) Log.d(TAG, "onDestroy")
        // Stops observing the destroyed lifecycle and drops the activity reference, so the
        // Activity can be garbage-collected while the singleton lives on.
        lifecycle?.removeObserver(this)
        activity = null
    }

    @Suppress("DEPRECATION")
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onResume() {
        if (AdLog.isLoggable(Log.DEBUG)) Log.d(TAG, "onResume")
        // Clearing the pause flag lets a forced request, load or show go ahead again.
        paused = false
    }

    @Suppress("DEPRECATION")
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onPause() {
        if (AdLog.isLoggable(Log.DEBUG)) Log.d(TAG, "onPause")
        // While paused, `isActivityUnavailable` is true, so forced flows and `showConsentForm`
        // return early.
        paused = true
    }

}
