package com.jalvolor.uikit.util

import android.view.View
import androidx.compose.runtime.Composable

/** The label of a "visible to" level (1, 3, 5 or 7). */
@Composable
fun visibilityLabel(visibleTo: Int): String = visibleTo.getVisibleToLabel()

/** The icon (a drawable) of a "visible to" level. */
fun visibilityIcon(visibleTo: Int): Int = getVisibleToResId(visibleTo)

fun View.makeVisible() {
    visibility = View.VISIBLE
}
