/*
 * Custom view that draws a shared one- or two-line text and moves it around a 3x3 grid of
 * positions every 4 seconds, hiding it 3 seconds after each move. The text and the visible flag
 * live in the companion, so all instances share them. onMeasure rebuilds the grid from the view
 * size. restart starts the cycle, advancePosition moves the text and reschedules itself on
 * main-thread handlers, and stop clears the text and the pending callbacks.
 */
package co.valmera.app.utils

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat

import co.valmera.stdy.R

class RevolveTextView(context: Context, attrs: AttributeSet) : View(context, attrs) {

    private val tag = "REVOLVE_TEXTVIEW"
    var textX = 0.0f
    var textY = 0.0f
    var viewWidth = 0.0f
    var viewHeight = 0.0f
    var counter = 0
    /**
     * animHandler drives the moves and clearHandler hides the text. Both post to the main looper,
     * so their callbacks run on the UI thread.
     */
    private var animHandler: Handler? = Handler(Looper.getMainLooper())
    private var clearHandler: Handler? = Handler(Looper.getMainLooper())
    private var currentText: String = ""
    private val coordinates = ArrayList<Pair<Float, Float>>()

    fun stop() {
        currentText = ""
        animHandler?.removeCallbacksAndMessages(null)
        clearHandler?.removeCallbacksAndMessages(null)
        invalidate()
    }

    fun restart() {
        // Does nothing unless the shared visible flag is true. The first hide is scheduled only at
        // the first move.
        if (visible) {
            currentText = text
            scheduleAdvance()
            invalidate()
        }
    }

    /**
     * The grid must already be built by onMeasure; with an empty list, coordinates[0] throws.
     * After the ninth cell the counter wraps: at counter 9, cell 0 is used and counter becomes 1.
     */
    fun advancePosition() {
        if (counter < coordinates.size) {
            val coord = coordinates[counter]
            textX = coord.first
            textY = coord.second
            counter += 1
        } else {
            counter = 0
            val coord = coordinates[0]
            textX = coord.first
            textY = coord.second
            counter += 1
        }
        // Each move schedules the next one in 4000 ms and a hide in 3000 ms, so the text shows for
        // 3 of every 4 seconds.
        scheduleAdvance()
        invalidate()
        scheduleClear()
    }

    /**
     * ':' separates the lines. "Title:Sub" draws "Title" at 35px and "Sub" at 25px, 35px lower;
     * any further parts are ignored.
     */
    private fun splitLines(value: String) : List<String> {
        return value.split(":")
    }

    private fun createPaint(textSize: Float) : Paint {
        val p = Paint()
        p.textSize = textSize
        p.style = Paint.Style.FILL
        p.setShadowLayer(4f, 1f, 1f, ContextCompat.getColor(context, R.color.colorText_Black_Alpha_99))
        p.color = ContextCompat.getColor(context, R.color.white)
        return p
    }

    /**
     * Returns the wider of the first two lines, with both measured by the 35px paint. This width
     * keeps the centre and right grid cells inside the view.
     */
    fun measureMaxWidth() : Float {
        val lines = splitLines(text)
        val p1 = createPaint(35f)
        var width = p1.measureText(lines[0])
        val width1 = if (lines.size > 1) {
            p1.measureText(lines[1])
        } else {
            0f
        }
        if (width < width1) {
            width = width1
        }
        return width
    }

    private fun drawLines(canvas: Canvas) {
        val lines = splitLines(currentText)
        // textY is the text baseline, not the top edge.
        canvas.drawText(lines[0], textX, textY, createPaint(35f))
        if (lines.size > 1) {
            canvas.drawText(lines[1], textX, textY + 35f, createPaint(25f))
        }
    }

    // Fills a 3x3 grid of text positions: left/center/right by top/middle/bottom
    private fun buildCoordinates(orientation: Int, width: Float, height: Float, padding: Float) {
        coordinates.clear()

        val maxX = width
        val maxY = height
        val maxWidth = measureMaxWidth()

        val horizontalMarginLeft = 30f
        val verticalTop = 0f + padding
        val centerX = width / 2 - maxWidth / 2

        val verticalMiddle = verticalTop + height / 2
        val verticalBottom = 0 + maxY - padding
        val horizontalMarginRight = maxX - maxWidth

        coordinates.add(Pair(horizontalMarginLeft, verticalTop))
        coordinates.add(Pair(centerX, verticalTop))
        coordinates.add(Pair(horizontalMarginRight, verticalTop))
        coordinates.add(Pair(horizontalMarginLeft, verticalMiddle))
        coordinates.add(Pair(centerX, verticalMiddle))
        coordinates.add(Pair(horizontalMarginRight, verticalMiddle))
        coordinates.add(Pair(horizontalMarginLeft, verticalBottom))
        coordinates.add(Pair(centerX, verticalBottom))
        coordinates.add(Pair(horizontalMarginRight, verticalBottom))
    }

    private fun layoutCoordinates() {
        buildCoordinates(context.resources.configuration.orientation, viewWidth,
                viewHeight, 54f)
        // Resets the drawing position to the top-left cell but leaves counter unchanged.
        textX = 30f
        textY = 54f

    }

    private fun scheduleClear() {
        // Cancels any earlier hide, so only the timer from the latest move can blank the text.
        clearHandler?.removeCallbacksAndMessages(null)
        currentText = text
        clearHandler?.postDelayed({
            currentText = ""
            invalidate()
        }, 3000)
    }

    private fun scheduleAdvance() {
        animHandler?.removeCallbacksAndMessages(null)
        animHandler?.postDelayed({ advancePosition() }, 4000)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pending callbacks are not removed here. A callback already posted may still run once,
        // but its rescheduling then goes through a null handler, so the cycle ends.
        animHandler = null
        clearHandler = null
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // Checks the shared text but draws currentText, which is empty after stop or a hide.
        if (!TextUtils.isEmpty(text)) {
            drawLines(canvas)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        viewHeight = MeasureSpec.getSize(heightMeasureSpec).toFloat()
        viewWidth = width.toFloat()
        // Every measure pass rebuilds the grid and resets the position, so a size change takes
        // effect at once.
        layoutCoordinates()
    }

    /**
     * Shared by every RevolveTextView: setting text or visible affects all instances on their next
     * restart or move.
     */
    companion object {
        var visible = false
        var text: String = ""
    }
}
