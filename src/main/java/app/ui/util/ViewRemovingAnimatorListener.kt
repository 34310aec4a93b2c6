/*
 * Removes the animated view from its parent container once the animation ends, so views added only
 * for an animation do not remain.
 */
package app.ui.util

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.view.View
import android.view.ViewGroup

class ViewRemovingAnimatorListener(
    val mParentCanvasView: ViewGroup,
    val mTargetView: View
) : AnimatorListenerAdapter() {

    override fun onAnimationEnd(animation: Animator) {
        mParentCanvasView.removeView(mTargetView)
    }
}
