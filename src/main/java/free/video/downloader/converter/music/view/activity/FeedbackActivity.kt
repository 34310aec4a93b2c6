/*
 * Collects feedback text and an optional email, then uploads them through
 * ApiConfig.uploadFeedback, with FeedbackCallback receiving the result. Empty feedback is refused
 * with a toast, while the email is sent as typed, even when blank.
 */
package free.video.downloader.converter.music.view.activity

import all.video.downloader.etm.videodownloader.R
import android.os.Bundle
import android.text.TextUtils
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.network.ApiConfig
import app.theme.BaseActivity
import app.ui.base.FeedbackCallback
import app.util.showToast

class FeedbackActivity : BaseActivity() {
    /**
     * These views are looked up lazily on first use, so they must not be touched before
     * setContentView runs in onCreate.
     */
    private val btnSubmit: Button by lazy { findViewById(R.id.btnSubmit) }
    private val etDetail: EditText by lazy { findViewById(R.id.etDetail) }
    private val etEmail: EditText by lazy { findViewById(R.id.etEmail) }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        setContentView(R.layout.activity_feedback)
        supportActionBar?.setBackgroundDrawable(ContextCompat.getDrawable(this, R.drawable.bg_nav))
        btnSubmit.setOnClickListener {
            // TextUtils.isEmpty rejects only zero-length text, so feedback made only of spaces is
            // still submitted.
            if (TextUtils.isEmpty(etDetail.text)) {
                showToast(Toast.makeText(this, getString(R.string.please_write_down_your_feedback_or_suggestion), Toast.LENGTH_SHORT))
                return@setOnClickListener
            }
            // Present only when the feedback was opened from the rating flow
            val starCount = intent?.extras?.getInt("starCount")
            ApiConfig.uploadFeedback(etDetail.text.toString(), etEmail.text.toString(), starCount, FeedbackCallback(this))
        }
    }
}
