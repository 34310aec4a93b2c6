package app.ui.base

import all.video.downloader.etm.videodownloader.R
import android.app.Activity
import android.widget.Toast
import app.util.showToast
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Result of a feedback upload: on success thanks the user and closes the feedback screen; on
 * failure says so and leaves the screen open for another try.
 */
class FeedbackCallback(private val activity: Activity) : Callback<Void> {

    override fun onResponse(call: Call<Void>, response: Response<Void>) {
        if (response.isSuccessful) {
            // runOnUiThread runs at once when already on the main thread and otherwise posts, so
            // finish and the toast stay on the UI thread.
            activity.runOnUiThread {
                showToast(Toast.makeText(activity, R.string.settings_feedback_sent, Toast.LENGTH_SHORT))
                activity.finish()
            }
        } else {
            // An HTTP error status counts as a failure, so the user sees the same failed toast
            // either way.
            onFailure(call, Exception("Http ${response.code()}: ${response.message()}"))
        }
    }

    override fun onFailure(call: Call<Void>, t: Throwable) {
        activity.runOnUiThread {
            showToast(Toast.makeText(activity, R.string.settings_feedback_failed, Toast.LENGTH_SHORT))
        }
    }
}
