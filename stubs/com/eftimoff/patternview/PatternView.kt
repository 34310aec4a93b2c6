// Stand-in for the eftimoff pattern view (com.eftimoff:android-patternview, not served here): a
// 3x3 grid on which the user joins dots by touch; it reports the start and the end of a pattern to
// its listeners and shows the pattern in the correct or the wrong colours.
package com.eftimoff.patternview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.eftimoff.patternview.cells.Cell

/**
 * No custom attributes are read from attrs here, so the grid is always 3x3 and the colours are
 * fixed, whereas the library's view takes its grid size and colours from XML attributes.
 */
class PatternView(context: Context, attrs: AttributeSet?) : View(context, attrs) {

    interface OnPatternStartListener {
        fun onPatternStart()
    }

    interface OnPatternDetectedListener {
        fun onPatternDetected()
    }

    enum class DisplayMode { Correct, Wrong }

    private val cells = ArrayList<Cell>()
    private var displayMode = DisplayMode.Correct
    private var onPatternStartListener: OnPatternStartListener? = null
    private var onPatternDetectedListener: OnPatternDetectedListener? = null
    private var pointerX = -1f
    private var pointerY = -1f
    private val dotPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val pathPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeJoin = Paint.Join.ROUND
    }

    /** Clears the drawn pattern; callers post it to clear the grid after a delay. */
    val clearPatternRunnable = Runnable { clearPattern() }

    /** The cells in the order they were joined. */
    val pattern: List<Cell>
        get() = ArrayList(cells)

    /** The joined cells as "row-column" pairs separated by "&"; empty when nothing is drawn. */
    val patternString: String
        get() = cells.joinToString("&") { "${it.row}-${it.column}" }

    fun setOnPatternStartListener(listener: OnPatternStartListener?) {
        onPatternStartListener = listener
    }

    fun setOnPatternDetectedListener(listener: OnPatternDetectedListener?) {
        onPatternDetectedListener = listener
    }

    fun setDisplayMode(mode: DisplayMode) {
        displayMode = mode
        invalidate()
    }

    fun clearPattern() {
        cells.clear()
        displayMode = DisplayMode.Correct
        pointerX = -1f
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = getDefaultSize(suggestedMinimumWidth, widthMeasureSpec)
        val height = getDefaultSize(suggestedMinimumHeight, heightMeasureSpec)
        val side = minOf(width, height)
        setMeasuredDimension(side, side)
    }

    private val cellSize: Float
        get() = width / 3f

    private fun centerOf(index: Int) = (index + 0.5f) * cellSize

    /** The cell whose dot the point is near (within a third of a cell), or null. */
    private fun cellAt(x: Float, y: Float): Cell? {
        val column = (x / cellSize).toInt()
        val row = (y / cellSize).toInt()
        if (row !in 0..2 || column !in 0..2) {
            return null
        }
        val dx = x - centerOf(column)
        val dy = y - centerOf(row)
        return if (dx * dx + dy * dy <= cellSize * cellSize / 9f) Cell(row, column) else null
    }

    private fun join(x: Float, y: Float) {
        val cell = cellAt(x, y) ?: return
        if (cells.contains(cell)) {
            return
        }
        cells.add(cell)
        if (cells.size == 1) {
            onPatternStartListener?.onPatternStart()
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabled) {
            return false
        }
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                clearPattern()
                join(event.x, event.y)
            }
            MotionEvent.ACTION_MOVE -> {
                for (i in 0 until event.historySize) {
                    join(event.getHistoricalX(i), event.getHistoricalY(i))
                }
                join(event.x, event.y)
            }
            MotionEvent.ACTION_UP -> {
                join(event.x, event.y)
                pointerX = -1f
                if (cells.isNotEmpty()) {
                    onPatternDetectedListener?.onPatternDetected()
                }
                invalidate()
                return true
            }
            MotionEvent.ACTION_CANCEL -> clearPattern()
        }
        pointerX = event.x
        pointerY = event.y
        invalidate()
        return true
    }

    override fun onDraw(canvas: Canvas) {
        val color = if (displayMode == DisplayMode.Wrong) Color.RED else Color.rgb(0x1E, 0x88, 0xE5)
        pathPaint.color = color
        pathPaint.strokeWidth = cellSize / 12f
        if (cells.isNotEmpty()) {
            val path = Path()
            path.moveTo(centerOf(cells[0].column), centerOf(cells[0].row))
            for (cell in cells.drop(1)) {
                path.lineTo(centerOf(cell.column), centerOf(cell.row))
            }
            if (pointerX >= 0) {
                path.lineTo(pointerX, pointerY)
            }
            canvas.drawPath(path, pathPaint)
        }
        for (row in 0..2) {
            for (column in 0..2) {
                val joined = cells.contains(Cell(row, column))
                dotPaint.color = if (joined) color else Color.GRAY
                canvas.drawCircle(centerOf(column), centerOf(row), cellSize / (if (joined) 6f else 10f), dotPaint)
            }
        }
    }
}
