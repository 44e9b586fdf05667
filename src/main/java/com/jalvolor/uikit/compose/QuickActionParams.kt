/*
 * Holds a quick action's string and drawable resource ids and its beta, enabled and visible flags.
 */
package com.jalvolor.uikit.compose

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

class QuickActionParams(
    @StringRes val title: Int,
    @DrawableRes val icon: Int,
    val isBeta: Boolean,
    val isEnabled: Boolean,
    val isVisible: Boolean
)
