/*
 * Setting progress clamps it to 0..100, cancels any running animation and animates shownProgress
 * from the drawn value to the new one over 200 ms. Each frame redraws the view, and onDraw fills
 * that share of the width.
 */
package com.synerix.uikit.progress

import all.video.downloader.etm.videodownloader.R
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat

/**
 * A thin page-load progress bar: the bar grows to each new progress with an animation and hides
 * once the page reaches 100.
 */
class AnimProgressBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    private val paint = Paint().apply { color = ContextCompat.getColor(context, R.color.colorPrimary) }

    private var shownProgress = 0f

    private var animator: ValueAnimator? = null

    var progress = 0
        set(value) {
            field = value.coerceIn(0, 100)
            animator?.cancel()
            // A lower value starts the bar again from empty instead of shrinking it. For example,
            // with 80 drawn, setting 10 animates from 0 to 10.
            if (field < shownProgress) {
                shownProgress = 0f
            }
            // Both 0 and 100 make the view GONE. The animation below still runs on the hidden
            // view.
            visibility = if (field in 1..99) VISIBLE else GONE
            animator = ValueAnimator.ofFloat(shownProgress, field.toFloat()).apply {
                duration = 200L
                addUpdateListener {
                    shownProgress = it.animatedValue as Float
                    invalidate()
                }
                start()
            }
        }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // At a width of 1000 px and a shownProgress of 42.5, the rectangle ends at 425 px.
        canvas.drawRect(0f, 0f, width * shownProgress / 100f, height.toFloat(), paint)
    }
}
