package com.jalvolor.utils

import android.content.Context
import android.util.TypedValue
import java.util.Locale

/**
 * Adds [value] to this list if [predicate] returns true.
 */
suspend fun <T> MutableList<T>.addIfMatching(value: T, predicate: suspend () -> Boolean) {
    // predicate runs exactly once and may suspend before the add.
    if (predicate()) {
        this.add(value)
    }
}

/**
 * Only the first character changes, titlecased in the default locale. For example, "abc" becomes
 * "Abc". Empty strings come back unchanged.
 */
fun String.capitalize(): String {
    return if (this.isNotEmpty()) {
        this[0].run { if (isLowerCase()) titlecase(Locale.getDefault()) else toString() } + this.substring(1)
    } else {
        this
    }
}

/**
 * Method for getting the pixels from density points.
 */
fun Float.dpToPx(context: Context): Int {
    val r = context.resources

    // toInt truncates. For example, 3.5dp at density 1.5 gives 5.25, which becomes 5.
    return TypedValue.applyDimension(
        TypedValue.COMPLEX_UNIT_DIP,
        this,
        r.displayMetrics
    ).toInt()
}
