package com.jalvolor.deal.presentation.detail.view

import androidx.compose.foundation.layout.r0_2
import androidx.compose.runtime.Composable

object DealDetailsHeaderWidgetMotionComposables {
    /**
     * Every call returns one shared lambda instance with an empty body.
     */
    fun getHeaderWidgetMotionLambda(): @Composable r0_2.() -> Unit {
        return headerWidgetMotionLambda
    }

    // Draws nothing
    private val headerWidgetMotionLambda: @Composable r0_2.() -> Unit = {
    }
}
