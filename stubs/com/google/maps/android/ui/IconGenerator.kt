// Stand-in for android-maps-utils' IconGenerator (com.google.maps.android:android-maps-utils is not
// served here): only the members the nearby map's BadgeIconFactory calls. It renders a text over a
// background drawable into a bitmap, with the padding and text appearance set before.
package com.google.maps.android.ui

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.View
import android.widget.TextView

class IconGenerator(private val context: Context) {
    private val textView = TextView(context).apply { gravity = Gravity.CENTER }

    fun setBackground(background: Drawable?) {
        textView.background = background
    }

    fun setContentPadding(left: Int, top: Int, right: Int, bottom: Int) {
        textView.setPadding(left, top, right, bottom)
    }

    fun setTextAppearance(resId: Int) {
        textView.setTextAppearance(resId)
    }

    fun makeIcon(text: CharSequence?): Bitmap {
        textView.text = text
        val unspecified = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
        textView.measure(unspecified, unspecified)
        val width = maxOf(textView.measuredWidth, textView.background?.intrinsicWidth ?: 0, 1)
        val height = maxOf(textView.measuredHeight, textView.background?.intrinsicHeight ?: 0, 1)
        textView.layout(0, 0, width, height)
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        textView.draw(Canvas(bitmap))
        return bitmap
    }
}
