/*
 * Resolves a label's colour name into its background and text colours, either as colour resource
 * ids or as Compose colours; unknown or null names get the gray background.
 */
package com.jalvolor.uikit.util

import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.theme.ColorRes

object LabelColorUtils {

    /**
     * Both the hyphenated and the plain dark-gray spellings give the same resource, and null also
     * ends in GRAY.
     */
    fun getColorResourceByName(colorName: String?): Int {
        return when (colorName) {
            "red" -> ColorRes.RED
            "green" -> ColorRes.GREEN
            "blue" -> ColorRes.BLUE
            "yellow" -> ColorRes.YELLOW
            "dark-gray" -> ColorRes.DARK_GRAY
            "darkgray" -> ColorRes.DARK_GRAY
            "purple" -> ColorRes.PURPLE
            "gray" -> ColorRes.GRAY
            "pink" -> ColorRes.PINK
            "brown" -> ColorRes.BROWN
            "orange" -> ColorRes.ORANGE
            else -> ColorRes.GRAY
        }
    }

    /**
     * Searches LabelColor by exact colorName, so "Red" misses and yields GRAY's colour.
     */
    @Composable
    fun getLabelBackgroundColorCompose(colorName: String?): Color =
        (LabelColor.entries.firstOrNull { it.colorName == colorName } ?: LabelColor.GRAY).color

    fun getLabelTextColorResId(colorName: String?): Int =
        when (colorName) {
            // Null and the five light backgrounds take dark text; every other name, unknown ones
            // included, gets light text.
            null -> ColorRes.DARK_TEXT
            "orange" -> ColorRes.DARK_TEXT
            "pink" -> ColorRes.DARK_TEXT
            "gray" -> ColorRes.DARK_TEXT
            "green" -> ColorRes.DARK_TEXT
            "yellow" -> ColorRes.DARK_TEXT
            else -> ColorRes.LIGHT_TEXT
        }
    @Composable
    fun getLabelTextColorCompose(colorName: String?): Color =
        when (colorName) {
            null -> Color(0xFF21232C)
            "orange" -> Color(0xFF21232C)
            "pink" -> Color(0xFF21232C)
            "gray" -> Color(0xFF21232C)
            "green" -> Color(0xFF21232C)
            "yellow" -> Color(0xFF21232C)
            else -> Color(0xFFFFFFFF)
        }
}
