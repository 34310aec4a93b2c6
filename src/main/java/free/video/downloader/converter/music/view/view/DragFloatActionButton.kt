/*
 * An ImageView that the user can drag around inside its parent and that still works as a clickable
 * button. It registers itself as its own touch listener. On press it stores the raw touch point
 * and the gap between the view's position and that point, and it enlarges the view by 10%. On each
 * move it places the view at the finger plus that gap, clamped between the layout margins and the
 * parent's edges, with an extra bottom margin taken from XML. On release it restores the scale and
 * counts the gesture as a click only if the finger moved under 10 pixels on both axes.
 */
package free.video.downloader.converter.music.view.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import free.video.downloader.converter.music.R
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

class DragFloatActionButton(
    context: Context,
    attrs: AttributeSet,
) : ImageView(context, attrs), View.OnTouchListener {
    /**
     * Space kept clear above the parent's bottom edge while dragging; the default expression
     * (density * 0 + 0.5).toInt() gives 0.
     */
    private var bottomMargin: Int

    private var touchDownX = 0f
    private var touchDownY = 0f
    private var offsetX = 0f
    private var offsetY = 0f

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.DragFloatActionButton)
        // styleable index 1 is read but its value is not used
        ta.getDimensionPixelSize(
            R.styleable.DragFloatActionButton_topMargin,
            (context.resources.displayMetrics.density * 0f + 0.5f).toInt()
        )
        bottomMargin = ta.getDimensionPixelSize(
            R.styleable.DragFloatActionButton_bottomMargin,
            (context.resources.displayMetrics.density * 0f + 0.5f).toInt()
        )
        // Must come after both reads, since a recycled TypedArray can no longer be read.
        ta.recycle()
        // Because this listener consumes down, move and up, the view's own click handling never
        // sees a complete tap, so the click is fired by hand on ACTION_UP.
        setOnTouchListener(this)
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        // With no view to move, the event gets the normal ImageView handling.
        v ?: return onTouchEvent(event)
        // The parent layout must supply MarginLayoutParams, or this cast throws.
        val lp = v.layoutParams as ViewGroup.MarginLayoutParams
        when (event?.action) {
            MotionEvent.ACTION_DOWN -> {
                touchDownX = event.rawX
                touchDownY = event.rawY
                // Example: view x = 100 and touch rawX = 150 give offsetX = -50; a later rawX of
                // 200 puts the view at 150, so the grabbed point stays under the finger.
                offsetX = v.x - touchDownX
                offsetY = v.y - touchDownY
                scaleX = 1.1f
                scaleY = 1.1f
                // Returning true on down keeps the following move and up events coming to this
                // listener.
                return true
            }
            MotionEvent.ACTION_MOVE -> {
                val buttonWidth = v.width
                val buttonHeight = v.height
                val parent = v.parent as View
                val parentWidth = parent.width
                val parentHeight = parent.height

                var moveX = event.rawX + offsetX

                moveX = max(
                    lp.leftMargin.toFloat(),
                    moveX
                )
                // The max is applied before the min, so the right edge wins when they conflict.
                // Example: parent 1080, button 120, leftMargin 16 limits x to 16..960.
                moveX = min(
                    parentWidth - buttonWidth.toFloat(),
                    moveX
                )

                var moveY = event.rawY + offsetY

                moveY = max(
                    lp.topMargin.toFloat(),
                    moveY
                )
                // The top limit comes from the layout's topMargin, while the bottom limit uses the
                // styled bottomMargin.
                moveY = min(
                    parentHeight - buttonHeight.toFloat() - bottomMargin,
                    moveY
                )
                // A zero-duration animation moves the view immediately on every move event.
                v.animate().x(moveX).y(moveY).setDuration(0).start()
                return true
            }
            MotionEvent.ACTION_UP -> {
                scaleX = 1f
                scaleY = 1f
                val x = event.rawX
                val y = event.rawY
                val offX = x - touchDownX
                val offY = y - touchDownY
                //点击
                return if (abs(offX) < 10 && abs(offY) < 10) {
                    performClick()
                } else {
                    true
                }
            }
            MotionEvent.ACTION_CANCEL -> {
                scaleX = 1f
                scaleY = 1f
                // A cancelled gesture restores the scale but never fires a click.
                return onTouchEvent(event)
            }
            else -> return onTouchEvent(event)
        }
    }

}
