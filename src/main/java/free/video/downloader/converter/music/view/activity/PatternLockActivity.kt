/*
 * Runs an unlock-pattern screen in one of three modes taken from the "action_mode" extra: set,
 * verify or reset. The mode's bits seed pendingSteps, advanceStep takes them one at a time in a
 * fixed priority, and onPatternDetected judges each drawn pattern against currentStep. A newly
 * drawn pattern is held as a salted MD5 hex hash in savedPatternHash until it is confirmed. Only a
 * matched pattern is written to the "key_privacy_hash_code" preference, and a successful verify or
 * confirm opens PrivateDownloadsActivity and closes this screen.
 */
package free.video.downloader.converter.music.view.activity

import all.video.downloader.etm.videodownloader.R
import android.content.Context
import android.content.Intent
import android.graphics.Paint
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.TextView
import app.util.AnalyticsLogger
import app.view.activity.AppBaseActivity
import app.view.activity.PatternResetRunnable
import com.eftimoff.patternview.PatternView
import free.video.downloader.converter.music.ui.privatefile.PrivateDownloadsActivity
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException

class PatternLockActivity : AppBaseActivity(), PatternView.OnPatternDetectedListener, PatternView.OnPatternStartListener {

    val pvPatternView: PatternView by lazy { findViewById(R.id.pvPatternView) }
    private val tvPatternHint: TextView by lazy { findViewById(R.id.tvPatternHint) }
    private val tvResetPattern: TextView by lazy { findViewById(R.id.tvResetPattern) }
    private val tvWrongPattern: TextView by lazy { findViewById(R.id.tvWrongPattern) }

    private lateinit var shakeAnimation: Animation

    private var savedPatternHash: String? = null
    private var actionMode = 0

    private var pendingSteps = 0
    private var currentStep = 0

    // Step flags: 1 verify, 2 draw new, 4 confirm new, 8 wrong, 16 draw current, 32 draw new (reset)
    private fun advanceStep() {
        pvPatternView.clearPattern()
        // Picks the step by the fixed priority 1, 2, 16, 32, 4, not by bit value. Reset mode 52
        // (16+32+4) therefore runs draw current, then draw new, then confirm, and set mode 6 (2+4)
        // runs draw new, then confirm. Of 536870913 only flag 1 matches a branch, so verify is its
        // only step. When no matching flag is left, the step stays as it was.
        currentStep =
                when {
                    hasFlag(pendingSteps, 1) -> 1

                    hasFlag(pendingSteps, 2) -> 2

                    hasFlag(pendingSteps, 16) -> 16

                    hasFlag(pendingSteps, 32) -> 32

                    hasFlag(pendingSteps, 4) -> 4

                    else -> currentStep
                }

        // Clears the chosen bit so the next call moves on; for example 52 becomes 36 after step
        // 16, then 4 after step 32.
        pendingSteps = pendingSteps and currentStep.inv()

        showHint(currentStep)
    }

    private fun hasFlag(value: Int, flag: Int): Boolean {
        // Infix and binds tighter than != in Kotlin, so this reads as (value and flag) != 0.
        return value and flag != 0
    }

    // Action modes: 6 set, 536870913 verify, 52 reset
    private fun updateTitle() {
        when (actionMode) {
            6 ->
                    setTitle(R.string.set_unlock_pattern)
            536870913 ->
                    setTitle(R.string.verify_unlock_pattern)
            52 ->
                    setTitle(R.string.reset_pattern)
        }
    }

    private fun updateResetVisibility() {
        // Only verify mode shows the reset link; every other mode, reset included, hides it.
        when (actionMode) {
            52 -> tvResetPattern.visibility = View.INVISIBLE
            536870913 -> tvResetPattern.visibility = View.VISIBLE
            else -> tvResetPattern.visibility = View.INVISIBLE
        }
    }

    private fun showHint(step: Int, msg: String? = null) {
        val hint =
                when (step) {
                    1 ->
                            R.string.use_your_unlock_pattern
                    2 ->
                            R.string.draw_an_unlock_pattern
                    4 -> {
                        // restart the pattern view's delayed runnable
                        pvPatternView.removeCallbacks(pvPatternView.clearPatternRunnable)
                        pvPatternView.postDelayed(pvPatternView.clearPatternRunnable, 300L)
                        AnalyticsLogger.logEventWithParams(this@PatternLockActivity,
                                "view_pin_set_02", null)
                        R.string.draw_an_unlock_pattern_confirm
                    }
                    8 ->
                            R.string.wrong_pattern
                    16 ->
                            R.string.draw_current_unlock_pattern
                    32 ->
                            R.string.draw_an_unlock_pattern
                    else -> 0
                }
        // A non-empty msg replaces the step's string. showHint(8, ...) uses this for the too-short
        // message without changing currentStep, so the next attempt is still judged as drawing.
        tvPatternHint.text = if (msg.isNullOrEmpty()) getString(hint) else msg
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pattern_lock)

        pvPatternView.setOnPatternDetectedListener(this)
        pvPatternView.setOnPatternStartListener(this)
        tvResetPattern.paint.flags = Paint.UNDERLINE_TEXT_FLAG

        // Restarts this activity in reset mode 52 and closes the current one, so the user must
        // draw the current pattern before setting a new one.
        tvResetPattern.setOnClickListener {
            Intent(this@PatternLockActivity, PatternLockActivity::class.java).let {
                it.putExtra("action_mode", 52)
                this@PatternLockActivity.startActivity(it)
                finish()
            }

            AnalyticsLogger.logEventWithParams(this@PatternLockActivity,
                    "action_pin_reset", null)
        }
        // With the default of 6, a launch without the extra sets a new pattern.
        actionMode = intent.getIntExtra("action_mode", 6)
        if (actionMode == 6) {
            AnalyticsLogger.logEventWithParams(this, "view_pin_set_01", null)
        }
        pendingSteps = actionMode
        shakeAnimation = AnimationUtils.loadAnimation(this@PatternLockActivity,
                R.anim.error_shaking)
        advanceStep()
        updateTitle()
        updateResetVisibility()
    }


    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        actionMode =
                getIntent().getIntExtra("action_mode", 6)
        // Reuses this instance: the step sequence restarts from the new mode's flags, while
        // savedPatternHash keeps whatever it held.
        pendingSteps = actionMode
        advanceStep()
        updateTitle()
        updateResetVisibility()
    }

    override fun finish() {
        super.finish()
        // Every finish, including the ones after unlocking, fades out instead of using the default
        // transition.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    override fun onBackPressed() {
        // back is ignored while verifying
        if (actionMode == 536870913)
        else {
            super.onBackPressed()
        }
    }

    override fun onPatternStart() {
    }

    override fun onPatternDetected() {
        val mPatternKey = pvPatternView.patternString
        // Only hashes are compared, and the raw pattern string is not kept.
        val currentPatternKey = mPatternKey.encryptToMD5()

        when (currentStep) {
            1, 4, 16 -> {
                // Confirming (4) takes only the pattern just drawn, not the one saved before.
                if (currentPatternKey == savedPatternHash
                        || currentStep != 4 && currentPatternKey == getSharedPreferences(
                                "common_sp",
                                Context.MODE_PRIVATE).getString(
                                "key_privacy_hash_code", "")
                ) {
                    // On a match, the hash is written back as the stored pattern. For steps 1 and
                    // 16 this may rewrite the same value, while for step 4 it commits the newly
                    // drawn pattern.
                    getSharedPreferences("common_sp",
                            Context.MODE_PRIVATE).edit()
                            .putString("key_privacy_hash_code",
                                    currentPatternKey).apply()
                    tvWrongPattern.visibility = View.INVISIBLE
                    pvPatternView.setDisplayMode(PatternView.DisplayMode.Correct)
                    when (currentStep) {
                        // Step 16 only proves the current pattern; advanceStep then moves to step
                        // 32 to draw the new one.
                        16 -> {
                            advanceStep()
                        }
                        4 -> {
                            startActivity(
                                    Intent(this@PatternLockActivity,
                                            PrivateDownloadsActivity::class.java))
                            finish()
                        }
                        1 -> {
                            startActivity(
                                    Intent(this@PatternLockActivity,
                                            PrivateDownloadsActivity::class.java))
                            finish()
                        }
                    }
                } else {
                    tvWrongPattern.visibility = View.VISIBLE
                    pvPatternView.setDisplayMode(PatternView.DisplayMode.Wrong)
                    tvWrongPattern.startAnimation(shakeAnimation)
                    // The wrong state stays on screen for 350 ms before PatternResetRunnable runs.
                    // currentStep is unchanged, so the user retries the same step.
                    pvPatternView.postDelayed(PatternResetRunnable(this@PatternLockActivity),
                            350L)
                }
            }

            2, 32 -> {
                // Patterns under four dots are refused and the step does not advance.
                if (pvPatternView.pattern.size >= 4) {
                    // Held only in memory until step 4 matches it.
                    savedPatternHash = currentPatternKey
                    advanceStep()
                } else {
                    showHint(8,
                            getString(R.string.pattern_at_least_4_dots))
                }
            }
        }
    }
}

// Salted MD5 as lowercase hex; null for an empty pattern
private fun String.encryptToMD5(): String? {
    if (TextUtils.isEmpty(this)) {
        return null
    }
    val source = this + "PATTERN_SALT_PLACEHOLDER"
    return try {
        val digest = MessageDigest.getInstance("MD5")
        digest.update(source.toByteArray())
        val bytes = digest.digest()
        val builder = StringBuilder()
        for (b in bytes) {
            // Masking with 0xff turns a signed byte such as -1 into 255 ("ff"), and the loop pads
            // single digits, so 10 becomes "0a". The 16-byte digest therefore gives 32 hex
            // characters.
            var hex = Integer.toHexString(b.toInt() and 0xff)
            while (hex.length < 2) {
                hex = "0$hex"
            }
            builder.append(hex)
        }
        builder.toString()
    } catch (e: NoSuchAlgorithmException) {
        // If MD5 is unavailable, the result is an empty string, not null.
        e.printStackTrace()
        ""
    }
}
