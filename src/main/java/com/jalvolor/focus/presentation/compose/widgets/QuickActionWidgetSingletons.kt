/*
 * Holds two fixed lazy-list item lambdas, each placing a 12 dp horizontal spacer. Keeping them in
 * an object gives callers the same lambda instance on every access.
 */
package com.jalvolor.focus.presentation.compose.widgets

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

object QuickActionWidgetSingletons {

    val spacerItemA: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.width(12.dp))
    }

    val spacerItemB: @Composable LazyItemScope.() -> Unit = {
        Spacer(modifier = Modifier.width(12.dp))
    }

}
