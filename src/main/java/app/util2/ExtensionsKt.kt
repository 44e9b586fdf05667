package app.util2

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.DrawableRes
import androidx.annotation.LayoutRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.graphics.drawable.DrawableCompat
import app.theme.resolveColorAttr
import com.jalvolor.R
import com.jalvolor.sharedpreferences.main.FeatureFlagStore

/**
 * Builds a key from the selected company and the signed-in user, separated by a colon.
 */
fun FeatureFlagStore.toKey(): String {
    // Example: company 5 and user 7 give "5:7".
    return "${selectedCompanyId}:${authenticatedUserId}"
}

/**
 * Returns null if the drawable cannot be loaded. A non-null margin is used as both left and top
 * offset instead of centring.
 */
fun createCircleBitmap(context: Context, @DrawableRes imageResId: Int, margin: Int?): Bitmap? {
    val circleDiameter = context.resources.getDimensionPixelSize(R.dimen.phone_merge_circle_size)
    val bitmap = Bitmap.createBitmap(circleDiameter, circleDiameter, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(bitmap)
    val paint = Paint()
    paint.color = context.resolveColorAttr(R.attr.circleBackgroundColor)
    // The radius uses integer division, so an odd diameter gives a radius half a pixel smaller
    // than the centre offset.
    canvas.drawCircle(
            circleDiameter / 2f,
            circleDiameter / 2f,
            (circleDiameter / 2).toFloat(),
            paint
    )
    val drawable = AppCompatResources.getDrawable(context, imageResId)
    return if (drawable != null) {
        val wrappedDrawable = DrawableCompat.wrap(drawable)
        // Centred by default: a 48px circle and a 24px icon give left 12. An odd leftover rounds
        // down.
        val left = margin ?: (circleDiameter - wrappedDrawable.intrinsicWidth) / 2
        val top = margin ?: (circleDiameter - wrappedDrawable.intrinsicHeight) / 2
        wrappedDrawable.setBounds(left, top, left + wrappedDrawable.intrinsicWidth, top + wrappedDrawable.intrinsicHeight)
        wrappedDrawable.draw(canvas)
        bitmap
    } else null
}

/**
 * attachToRoot is false, so the parent only supplies layout params and the caller must add the
 * view.
 */
fun ViewGroup.inflateView(@LayoutRes layoutRes: Int): View =
        LayoutInflater.from(context).inflate(layoutRes, this, false)

/**
 * @return Checks if the intent's scheme is http
 */
val Intent?.isHttpScheme: Boolean
        get() = this?.scheme?.equals("http") ?: false

/**
 * Remove all occurrences of supplied substring from the string.
 */
fun String.removeSubstring(valueToReplace: String): String = replace(valueToReplace, "")

/**
 * Remove all occurrences of supplied regular expression from the string.
 */
fun String.removeMatches(valueToReplace: Regex): String = replace(valueToReplace, "")
