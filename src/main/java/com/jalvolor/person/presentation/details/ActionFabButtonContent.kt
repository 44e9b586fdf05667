/*
 * Draws the action FAB as an icon button whose click sends FabClicked through onEvent. The icon
 * uses the theme's fab icon tint. The caller must pass the RowScope the button sits in, because
 * Modifier.weight is only reachable through that scope.
 */
package com.jalvolor.person.presentation.details

import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.c
import androidx.compose.foundation.layout.r
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import com.jalvolor.person.presentation.details.viewmodel.PersonDetailAction
import app.theme.Icons
import theme2.ComposeTheme

/**
 * Icon button content of the action FAB.
 */
private class ActionFabButtonContent(
    private val onEvent: (PersonDetailAction) -> Unit,
    private val rowScope: RowScope,
) {
    /**
     * MagicNumber is suppressed here so that the literal size and weight values below pass that
     * check.
     */
    @Composable
    @Suppress("MagicNumber")
    fun invoke() {
        IconButton(
            onClick = {
                onEvent(PersonDetailAction.FabClicked)
            },
        ) {
            Icon(
                painter = painterResource(Icons.actionFab),
                contentDescription = "",
                modifier = with(rowScope) { Modifier.weight(1f) }
                    .r(24.dp)
                    .c(1f),
                tint =
                    ComposeTheme
                        .colors
                        .fabIconTint,
            )
        }
    }
}
