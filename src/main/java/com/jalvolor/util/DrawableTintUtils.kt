package com.jalvolor.util

import android.graphics.drawable.Drawable
import androidx.annotation.ColorInt
import androidx.core.graphics.drawable.DrawableCompat

/** Tints drawables without touching other users of the same resource. */
object DrawableTintUtils {
    /** A mutated copy of [drawable] tinted with [color]. */
    @JvmStatic
    fun getTintedDrawable(drawable: Drawable, @ColorInt color: Int): Drawable {
        val tinted = DrawableCompat.wrap(drawable.mutate())
        DrawableCompat.setTint(tinted, color)
        return tinted
    }
}
