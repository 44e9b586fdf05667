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

/** The banner shown when the user may not edit the person. */
@Composable
internal fun EditingWarningBannerContent() = PersonEditSingletons.contentLambda()
