/*
 * Four ordered rating levels, each carrying an integer from 1 to 4.
 */
package com.jalvolor.focus.presentation.compose.widgets

internal enum class RatingLevel(
    val rating: Int,
) {
    Worst(1),
    Bad(2),
    Good(3),
    Best(4),
}
