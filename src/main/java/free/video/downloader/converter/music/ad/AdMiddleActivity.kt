/*
 * Shows the activity_middle_ad layout and closes itself one second later through a main-thread
 * Handler, with no user input needed.
 */
package free.video.downloader.converter.music.ad

import all.video.downloader.etm.videodownloader.R
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.appcompat.app.AppCompatActivity

class AdMiddleActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_middle_ad)
        // The delay is in milliseconds, so 1000 keeps the screen up for one second.
        Handler(Looper.getMainLooper())
            .postDelayed(
                {
                    finish()
                },
                1000
            )
    }

}
