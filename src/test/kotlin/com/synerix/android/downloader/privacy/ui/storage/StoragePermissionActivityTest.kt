/*
 * Tests StoragePermissionActivity's policy text and its buttons. The continue text carries two
 * PolicyLinkSpan links, the first opening the terms page in WebViewActivity. The continue button
 * finishes the screen with RESULT_OK. The second test calls StoragePermissionClickListener
 * directly for the denied-permission dialog's two buttons.
 */
package com.synerix.android.downloader.privacy.ui.storage

import android.app.Activity
import android.content.DialogInterface
import android.text.Spanned
import app.privacy.policy.PolicyLinkSpan
import com.synerix.android.downloader.privacy.ui.web.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StoragePermissionActivityTest {

    /** J2: the policy text links Terms and Privacy to the policy page; Continue agrees. */
    @Test
    fun policyLinksOpenThePolicyPageAndContinueAgrees() {
        val activity = Robolectric.buildActivity(StoragePermissionActivity::class.java).setup().get()
        val text = activity.binding!!.continueView.text as Spanned
        // The spans come back in text order; exactly two are expected, and the first covers "Terms
        // of Use".
        val spans = text.getSpans(0, text.length, PolicyLinkSpan::class.java)
        assertEquals(2, spans.size)
        assertEquals("Terms of Use", text.substring(text.getSpanStart(spans[0]), text.getSpanEnd(spans[0])))
        // Calls the span's onClick directly, just as a tap on the link would.
        spans[0].onClick(activity.binding!!.continueView)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals(WebViewActivity::class.java.name, started.component!!.className)
        assertEquals("https://policy.example/policy2/terms_of_service.html", started.getStringExtra("URL"))

        activity.binding!!.continueButton.performClick()
        // RESULT_OK tells the starting screen that the user agreed.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertTrue(activity.isFinishing)
    }

    /** The denied-permission dialog's buttons: settings opens this app's details, cancel closes. */
    @Test
    fun deniedDialogButtonsOpenTheAppSettingsOrClose() {
        val activity = Robolectric.buildActivity(StoragePermissionActivity::class.java).setup().get()
        // The positive button opens this app's details page in the system settings, addressed by a
        // package: data URI.
        StoragePermissionClickListener(1, activity).onClick(null, DialogInterface.BUTTON_POSITIVE)
        val started = shadowOf(activity).nextStartedActivity
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", started.action)
        assertEquals("package:" + activity.packageName, started.dataString)
        // The negative button only finishes the activity.
        StoragePermissionClickListener(0, activity).onClick(null, DialogInterface.BUTTON_NEGATIVE)
        assertTrue(activity.isFinishing)
    }
}
