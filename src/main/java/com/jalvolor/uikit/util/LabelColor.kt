/*
 * Maps each label colour name string to the Compose colour painted behind a label.
 */
package com.jalvolor.uikit.util

import androidx.compose.ui.graphics.Color

enum class LabelColor(val colorName: String, val color: Color) {
    GREEN("green", Color(0xFF7FD6B6)),
    RED("red", Color(0xFFD63033)),
    YELLOW("yellow", Color(0xFFFAE021)),
    BLUE("blue", Color(0xFF4164D4)),
    PURPLE("purple", Color(0xFFA0419D)),
    GRAY("gray", Color(0xFFE4E5E5)),

    DARK_GREY("dark-gray", Color(0xFF6B6E6F)),

    /**
     * Second spelling without a hyphen, reusing DARK_GREY's colour so either name renders
     * identically.
     */
    DARK_GREY_LEAD("darkgray", Color(0xFF6B6E6F)),
    BROWN("brown", Color(0xFF9A592B)),
    ORANGE("orange", Color(0xFFFFAD58)),
    PINK("pink", Color(0xFFF88FBE));
}
