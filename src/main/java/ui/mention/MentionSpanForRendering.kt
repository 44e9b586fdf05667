/*
 * Draws a mention as a rounded pill. getSize reserves width for margin, padding, text and an
 * optional permission icon. draw then paints the background rectangle, the text and the tinted
 * icon inside that space. Both methods skip blank ranges. Vertical padding and corner radius are
 * scaled by system display density, while horizontal values are used in pixels as given.
 */
package ui.mention

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.appcompat.content.res.AppCompatResources
import app.theme.ColorRes
import app.theme.Icons
import app.theme.resolveColorAttr

data class MentionSpanForRendering(
    override val url: String,
    override val mentionData: Map<String, String>,
    private val context: Context,
    val backgroundColor: Int,
    val textColor: Int,
    private val verticalPadding: Int,
    private val horizontalPadding: Int,
    private val horizontalMargin: Int,
    private val cornerRadius: Float,
    private val isPermissionIconVisible: Boolean,
    private val isSingleLine: Boolean
) : MentionSpan(url, mentionData) {

    /**
     * Returns the drawable's own bitmap when it has one; otherwise it renders the drawable into a
     * new ARGB_8888 bitmap of its intrinsic size.
     */
    private fun drawableToBitmap(drawable: Drawable): Bitmap {
        if (drawable is BitmapDrawable) {
            return drawable.bitmap
        }

        // createBitmap rejects a width or height of zero or less, so the drawable needs a positive
        // intrinsic size.
        val bitmap = Bitmap.createBitmap(
            drawable.intrinsicWidth,
            drawable.intrinsicHeight,
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(bitmap)
        // Without matching bounds the drawable would draw into its previous bounds, which are
        // empty by default.
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)

        return bitmap
    }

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
    ) {
        // Blank ranges draw nothing, which matches getSize returning 0 for them.
        if (text.subSequence(start, end).isBlank()) return

        val textWidth = paint.measureText(text.subSequence(start, end).toString())
        val cornerRadiusPx = cornerRadius * Resources.getSystem().displayMetrics.density
        val vPadding = verticalPadding * Resources.getSystem().displayMetrics.density
        // With the icon, the right edge adds six paddings instead of two. For the top edge, top 0,
        // font top -30, ascent -25 and vPadding 4 give 0 + 30 - 25 - 4 = 1.
        val rect = RectF(
            x + horizontalMargin,
            top - paint.fontMetricsInt.top + paint.fontMetricsInt.ascent - vPadding,
            if (isPermissionIconVisible) x + textWidth + horizontalMargin + horizontalPadding * 6
            else x + textWidth + horizontalMargin + horizontalPadding * 2,
            if (isSingleLine) bottom + vPadding
            else (bottom - paint.fontMetricsInt.bottom + vPadding)
        )
        // One paint fills both the background and the text, so the colour must be switched before
        // the text is drawn.
        paint.color = backgroundColor
        canvas.drawRoundRect(rect, cornerRadiusPx, cornerRadiusPx, paint)
        paint.color = textColor
        canvas.drawText(
            text,
            start,
            end,
            x + horizontalMargin + horizontalPadding,
            y.toFloat(),
            paint
        )
        if (isPermissionIconVisible) {
            AppCompatResources.getDrawable(context, Icons.permissionIcon)?.let { drawable ->
                val bitmap = drawableToBitmap(drawable)
                // For example, text width 50.6 and padding 8 put the icon at x + 66.6, inside the
                // six-padding background.
                val positionX = x + textWidth + horizontalPadding * 2
                val positionY = top.toFloat() + paint.fontMetricsInt.descent
                // SRC_IN swaps the icon's colour for the resolved tint and keeps its alpha shape.
                paint.colorFilter = PorterDuffColorFilter(
                    context.resolveColorAttr(ColorRes.permissionIconTint),
                    PorterDuff.Mode.SRC_IN
                )
                canvas.drawBitmap(bitmap, positionX, positionY, paint)
            }
        }
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // Without the icon, margin 4, padding 8 and text 50.6 give 4 + 8 + 50.6 + 8 + 4 = 74.6,
        // truncated to 74. With the icon the tail becomes (8 + 4) * 4 = 48, giving 110.
        return if (text.subSequence(start, end).isBlank()) {
            0
        } else {
            // Extra room is reserved for the permission icon when it is shown
            (horizontalMargin + horizontalPadding +
                    paint.measureText(text.subSequence(start, end).toString()) +
                    if (isPermissionIconVisible) {
                        (horizontalPadding + horizontalMargin) * 4
                    } else {
                        horizontalPadding + horizontalMargin
                    }
                    ).toInt()
        }
    }
}
