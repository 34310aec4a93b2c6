/*
 * Shows a video in a player screen built on PlayerActivity. It supplies its own top bar layout,
 * wires a back button that closes the screen, and turns on immersive fullscreen each time the
 * screen resumes. Callers go through startCustomPlayer, which logs a play event and then launches
 * the screen with the URI under the "path" extra.
 */
package free.video.downloader.converter.music.view.activity

import all.video.downloader.etm.videodownloader.R
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import app.util.AnalyticsLogger
import com.synerix.android.player.PlayerActivity
import android.widget.ImageView

class CustomPlayerActivity : PlayerActivity() {

    private val ivBack: ImageView by lazy { findViewById(R.id.ivBack) }

    companion object {
        @JvmStatic
        fun startCustomPlayer(context: Context, uri: String) {
            AnalyticsLogger.logEventWithParams(context, "action_video_play", null)
            val intent = Intent(context, CustomPlayerActivity::class.java)
            intent.putExtra("path", uri)
            context.startActivity(intent)
        }
    }

    override fun getTopBarLayoutId(): Int {
        return R.layout.layout_preivew_topbar
    }

    override fun finish() {
        // The back button also goes through finish(), so every close that calls finish() returns
        // RESULT_OK to the caller.
        setResult(Activity.RESULT_OK)
        super.finish()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)

        ivBack.setOnClickListener { finish() }
    }

    override fun onResume() {
        super.onResume()
        // This is set on every resume rather than once in onCreate, so the navigation bar is
        // hidden again each time the screen returns to the foreground.
        window?.decorView?.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    }
}
