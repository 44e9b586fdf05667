/*
 * Holds composable lambdas as stored values, so each one is created once and reused rather than
 * rebuilt on every composition.
 */
package com.jalvolor.uikit.compose.ui

import androidx.compose.foundation.layout.g0_2
import androidx.compose.runtime.Composable
import com.jalvolor.uikit.compose.components.ActionButton

object ComposableSingletons {
    val emptyContentA: @Composable () -> Unit = {}

    val emptyContentB: @Composable () -> Unit = {}

    val emptyContentC: @Composable () -> Unit = {}

    val fabContent: @Composable (g0_2) -> Unit = {
        ActionButton(
            0,
            onClick = { }
        )
    }

    /**
     * Hands fabContent to AppScaffold as its content, so the scaffold shows the ActionButton.
     */
    val fabScaffoldContent: @Composable () -> Unit = {
        AppScaffold(
            content = fabContent
        )
    }
}
