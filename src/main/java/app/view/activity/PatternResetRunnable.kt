package app.view.activity

import free.video.downloader.converter.music.view.activity.PatternLockActivity

/**
 * Posted after a wrong pattern: clears the grid so the user can draw again.
 */
class PatternResetRunnable(val activity: PatternLockActivity) : Runnable {
    override fun run() {
        // Clears only the drawn path; nothing else on the lock screen changes.
        activity.pvPatternView.clearPattern()
    }
}
