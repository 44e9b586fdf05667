/*
 * Keeps a single shared composable lambda that renders the edit warning banner.
 */
package com.jalvolor.presentation.leads.editing

import androidx.compose.runtime.Composable
import ui.banner.EditWarningBanner

object LeadEditActivitySingletons {
  val lambda: (@Composable () -> Unit) = {
    EditWarningBanner()
  }
}
