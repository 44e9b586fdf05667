package com.jalvolor.person.presentation.edit

import androidx.compose.runtime.Composable
import ui.banner.EditWarningBanner

object PersonEditSingletons {

    /**
     * Kept in an object so every caller reuses one lambda instance.
     */
    val contentLambda: @Composable () -> Unit = {
        EditWarningBanner()
    }

}
