/*
 * Maps a boolean to View visibility; hidden views either keep their layout space or give it up.
 */
package com.jalvolor.util

import android.view.View

fun View.setVisibleOrInvisible(isVisible: Boolean) {
    this.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
}

fun View.setVisibleOrGone(isVisible: Boolean) {
    this.visibility = if (isVisible) View.VISIBLE else View.GONE
}
