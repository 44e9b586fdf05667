/*
 * Links each snackbar layout case to a float value.
 */
package com.jalvolor.base.presentation.customsnackbar

enum class SnackbarPosition(val value: Float) {
    BOTTOM_BAR_AND_FAB(136f),
    BOTTOM_BAR_NO_FAB(76f),
    WITH_FAB(76f),
    NO_FAB(30f),
    DETAILS(80f)
}
