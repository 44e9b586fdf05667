/*
 * Exposes a composable with a RowScope receiver for the header motion slot, so it can only be
 * called where a RowScope is in scope; the getter returns the same stored instance on every call.
 */
package com.jalvolor.deal.presentation.detail.view

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composable

object DealDetailsHeaderWidgetMotionComposables {
    fun getHeaderWidgetMotionLambda(): @Composable RowScope.() -> Unit {
        return headerWidgetMotionLambda
    }

    // Draws nothing
    private val headerWidgetMotionLambda: @Composable RowScope.() -> Unit = {
    }
}
