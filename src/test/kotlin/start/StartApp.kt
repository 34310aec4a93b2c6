package start

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.network.ApiConfig
import localserver.FeedbackServer
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowLooper
import java.io.File

/**
 * Starts the app as Android would (README: the start command): the app from the manifest, its
 * launcher activity, then each activity it starts; prints what each screen shows, saves it as a PNG
 * under target/screens/ and presses the policy screen's Continue when it is shown.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        // API calls go to a local feedback server.
        ApiConfig.baseUrl = FeedbackServer.register().baseUrl
        val app = RuntimeEnvironment.getApplication()
        // The manifest's launcher activity starts the chain.
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)
        var caller: Activity? = null
        var screen = 0
        while (intent != null) {
            val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
            val activity = Robolectric.buildActivity(type, intent).setup().get()
            ShadowLooper.idleMainLooper()
            show(activity, ++screen)
            // The policy screen waits for Continue, the splash for its ad wait; only what is shown is pressed.
            activity.window.decorView.findViewWithText("Continue")?.let { button ->
                check(button.isShown) { "${type.simpleName} has nothing to press: its Continue is not shown" }
                button.performClick()
            }
            // Six seconds of main-looper time let timed waits, such as the splash's, run out.
            ShadowLooper.idleMainLooper(6, java.util.concurrent.TimeUnit.SECONDS)
            // A finished activity hands its result back to the one that started it.
            if (activity.isFinishing && caller != null) {
                // Done by hand, since Robolectric doesn't pass results between built activities.
                shadowOf(caller).receiveResult(intent, shadowOf(activity).resultCode, shadowOf(activity).resultIntent)
            }
            // A finished screen may have its caller start the next one, so the caller is checked
            // too.
            val next = shadowOf(activity).nextStartedActivity ?: caller?.let { shadowOf(it).nextStartedActivity }
            if (next == null) println("${type.simpleName} stays open")
            caller = activity
            intent = next
        }
    }

    private fun show(activity: Activity, screen: Int) {
        val root = activity.window.decorView
        println("Screen $screen: ${activity.javaClass.simpleName}")
        texts(root).forEach { println("  $it") }
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // Numbered in start order, so the files sort in the order the screens were visited.
        val file = File("target/screens/$screen-${activity.javaClass.simpleName}.png").apply { parentFile!!.mkdirs() }
        // PNG is lossless, so the quality of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  saved $file")
    }

    private fun texts(view: View): List<String> = when {
        // Hidden views and their children are skipped, INVISIBLE as well as GONE.
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    private fun View.findViewWithText(text: String): View? = when {
        this is TextView && this.text?.toString() == text -> this
        // Depth first; the first match wins.
        this is ViewGroup -> (0 until childCount).firstNotNullOfOrNull { getChildAt(it).findViewWithText(text) }
        else -> null
    }
}
