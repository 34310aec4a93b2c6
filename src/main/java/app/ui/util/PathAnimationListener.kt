/*
 * Moves a view along a path as a ValueAnimator runs. Each frame, the animated value is taken as a
 * distance along pathMeasure, and the point there is written into mCurrentPosition and applied as
 * the view's translation.
 */
package app.ui.util

import android.animation.ValueAnimator
import android.graphics.PathMeasure
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import java.util.Locale

/**
 * 曲线运动的监听器
 */
class PathAnimationListener(
    val pathMeasure: PathMeasure,
    val mCurrentPosition: FloatArray,
    val mTargetView: View,
    val mParentCanvasView: ViewGroup
) : ValueAnimator.AnimatorUpdateListener {

    /**
     * 曲线运动的监听器
     */
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The cast throws unless the animator produces floats, e.g. ofFloat(0f,
        // pathMeasure.length).
        val value = animation.animatedValue as Float
        pathMeasure.getPosTan(value, mCurrentPosition, null)

        val currentLocale = Locale.getDefault()
        val layoutDirection = TextUtils.getLayoutDirectionFromLocale(currentLocale)

        // Direction comes from the default locale, not from the view. Under RTL, x=300 in a parent
        // 1080 wide gives translationX -780.
        if (layoutDirection == View.LAYOUT_DIRECTION_RTL) {
            /** rtl: offset by the parent's width */

            mTargetView.translationX =
                mCurrentPosition[0] - mParentCanvasView.measuredWidth.toFloat()
        } else {
            mTargetView.translationX = mCurrentPosition[0]
        }
        mTargetView.translationY = mCurrentPosition[1]
    }
}
