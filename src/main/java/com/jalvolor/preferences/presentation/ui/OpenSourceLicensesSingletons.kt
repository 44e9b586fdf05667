/*
 * Holds one shared composable lambda that passes the padding it receives to
 * OpenSourceLicensesContent.renderContent.
 */
package com.jalvolor.preferences.presentation.ui

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.PaddingValues

object OpenSourceLicensesSingletons {
    val composableLambda: @Composable (paddingValues: PaddingValues) -> Unit = { paddingValues ->
        OpenSourceLicensesContent.renderContent(paddingValues)
    }
}
