/*
 * A ReplacementSpan that carries a url and a map of mention data while drawing its covered text as
 * ordinary text. Subclasses can override both properties and the drawing.
 */
package ui.mention

import android.graphics.Canvas
import android.graphics.Paint
import android.text.style.ReplacementSpan

open class MentionSpan(
    open val url: String,
    open val mentionData: Map<String, String>
) : ReplacementSpan() {

    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) = canvas.drawText(text, start, end, x, y.toFloat(), paint)

    /**
     * Truncates the measured float width toward zero and leaves fm unchanged.
     */
    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int = paint.measureText(text.subSequence(start, end).toString()).toInt()
}
