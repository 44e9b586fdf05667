/*
 * Holds a composable lambda whose only content is the edit warning banner.
 */
package com.jalvolor.organization.presentation.edit

import androidx.compose.runtime.Composable
import ui.banner.EditWarningBanner

object OrganizationEditComposables {
    val contentLambda: @Composable () -> Unit = {
        EditWarningBanner()
    }
}
