/*
 * Holds two shared composable lambdas run in a LazyItemScope; both make the same call to a with
 * the theme's divider color.
 */
package com.jalvolor.presentation.leads.editing

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.a
import androidx.compose.runtime.Composable
import theme2.ComposeTheme

object LeadEditCScreenSingletons {
  val headerLambda: (@Composable LazyItemScope.() -> Unit) = {
    a(color = ComposeTheme.colors.divider)
  }

  val itemLambda: (@Composable LazyItemScope.() -> Unit) = {
    a(color = ComposeTheme.colors.divider)
  }
}
