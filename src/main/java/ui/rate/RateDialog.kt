/*
 * Rating dialog with five star icons and a close icon; Back and outside touches do not cancel it,
 * so only a tap closes it. A star tap fills the stars up to it, then submitRating logs analytics,
 * opens the store page for five stars or FeedbackActivity for fewer, and dismisses. show() stores
 * the time that shouldShowRateDialog reads, onStart sizes the window and spins the fifth star, and
 * onStop stops the spin.
 */
package ui.rate

import all.video.downloader.etm.videodownloader.BuildConfig
import all.video.downloader.etm.videodownloader.R
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.View
import android.view.WindowManager
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.ImageView
import app.ui.util.isPackageInstalled
import app.util.AnalyticsLogger
import com.google.firebase.analytics.FirebaseAnalytics
import free.video.downloader.converter.music.view.activity.FeedbackActivity

class RateDialog(context: Context, layoutRes: Int = R.layout.dialog_score) :
    Dialog(context, R.style.CustomDialog), View.OnClickListener {
    /**
     * Last rating chosen, 0 until a star is tapped; set only by updateStars and read by
     * submitRating.
     */
    var starCount = 0
    var rotateAnimation: Animation? = AnimationUtils.loadAnimation(context, R.anim.rotate_star)

    init {
        setContentView(layoutRes)
        findViewById<View>(R.id.iv1).setOnClickListener(this)
        findViewById<View>(R.id.iv2).setOnClickListener(this)
        findViewById<View>(R.id.iv3).setOnClickListener(this)
        findViewById<View>(R.id.iv4).setOnClickListener(this)
        findViewById<View>(R.id.iv5).setOnClickListener(this)
        findViewById<View>(R.id.ivClose).setOnClickListener(this)
        updateStars(0)
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        // Repeats forever, so the fifth star keeps turning until the animation is cancelled.
        rotateAnimation?.repeatCount = Animation.INFINITE
        rotateAnimation?.repeatMode = Animation.RESTART
    }

    /**
     * Star k is filled when count is at least k: updateStars(3) fills iv1 to iv3 and leaves iv4
     * and iv5 gray; 0 or less fills none, and above 5 fills all.
     */
    fun updateStars(count: Int) {
        this.starCount = count
        findViewById<ImageView>(R.id.iv1).setImageResource(if (count >= 1) R.mipmap.star_fill else R.mipmap.star_gray)
        findViewById<ImageView>(R.id.iv2).setImageResource(if (count >= 2) R.mipmap.star_fill else R.mipmap.star_gray)
        findViewById<ImageView>(R.id.iv3).setImageResource(if (count >= 3) R.mipmap.star_fill else R.mipmap.star_gray)
        findViewById<ImageView>(R.id.iv4).setImageResource(if (count >= 4) R.mipmap.star_fill else R.mipmap.star_gray)
        findViewById<ImageView>(R.id.iv5).setImageResource(if (count >= 5) R.mipmap.star_fill else R.mipmap.star_gray)
    }

    fun submitRating() {
        val params = Bundle()
        params.putInt("star", starCount)
        FirebaseAnalytics.getInstance(context).logEvent("view_rate_click", params)
        // Every rating sends the general event with the count; 1 and 5 also send their own event,
        // while 2 to 4 do not.
        if (starCount == 1) {
            AnalyticsLogger.logEventWithParams(context, "view_rate_click1", null)
        } else if (starCount == 5) {
            AnalyticsLogger.logEventWithParams(context, "view_rate_click5", null)
        }
        // Five or more goes to the store page; any lower count opens FeedbackActivity with the
        // count in the starCount extra.
        if (starCount >= 5) {
            if (context != null) {
                try {
                    val intent = Intent(Intent.ACTION_VIEW)
                    intent.data =
                        Uri.parse("https://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID)
                    // Targets the Play Store app only when it is installed; otherwise any app that
                    // handles the https link may open it.
                    if (isPackageInstalled(context, "com.android.vending")) {
                        intent.setPackage("com.android.vending")
                    }
                    context.startActivity(intent)
                } catch (anfe: ActivityNotFoundException) {
                    // When no activity takes the first intent, this retries with the http link and
                    // no package; a second failure is only printed.
                    try {
                        context.startActivity(
                            Intent(
                                Intent.ACTION_VIEW,
                                Uri.parse("http://play.google.com/store/apps/details?id=" + BuildConfig.APPLICATION_ID)
                            )
                        )
                    } catch (e: ActivityNotFoundException) {
                        e.printStackTrace()
                    }
                } catch (e: NullPointerException) {
                    e.printStackTrace()
                }
            }
        } else {
            context.startActivity(Intent(context, FeedbackActivity::class.java).putExtra("starCount", this.starCount))
        }
        // Runs after either branch, including when both store intents fail.
        this.dismiss()
    }

    override fun onClick(v: View) {
        // Each star id sets that count and submits at once; close logs its own event and dismisses
        // without a rating.
        when (v.id) {
            R.id.iv1 -> {
                updateStars(1)
                submitRating()
            }
            R.id.iv2 -> {
                updateStars(2)
                submitRating()
            }
            R.id.iv3 -> {
                updateStars(3)
                submitRating()
            }
            R.id.iv4 -> {
                updateStars(4)
                submitRating()
            }
            R.id.iv5 -> {
                updateStars(5)
                submitRating()
            }
            R.id.ivClose -> {
                AnalyticsLogger.logEventWithParams(context, "view_rate_close", null)
                dismiss()
            }
            else -> dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        window?.let {
            val dm = DisplayMetrics()
            (context.getSystemService(Context.WINDOW_SERVICE) as WindowManager)
                .defaultDisplay
                .getMetrics(dm)

            // Window width is 80% of the display width, truncated: a 1080-pixel display gives 864
            // pixels.
            it.setLayout((dm.widthPixels * 0.8).toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
        }
        // Cancelling first restarts the spin from the beginning each time the dialog starts.
        rotateAnimation?.apply {
            cancel()
        }
        findViewById<View>(R.id.iv5).startAnimation(rotateAnimation)
    }

    override fun onStop() {
        super.onStop()
        // Stops the endless spin once the dialog is no longer visible.
        rotateAnimation?.cancel()
    }

    @SuppressLint("DialogCompatIssue")
    override fun show() {
        super.show()
        context?.let {
            val currentTimeInMillis = System.currentTimeMillis()
            // Saved after super.show under the key that shouldShowRateDialog compares against, so
            // the next showing waits the configured number of days; apply writes it
            // asynchronously.
            it.getSharedPreferences("common_sp", Context.MODE_PRIVATE).edit().putLong("key_last_show_time_in_millis", currentTimeInMillis).apply()
            AnalyticsLogger.logEventWithParams(it, "view_rate_show", null)
        }
    }

}
