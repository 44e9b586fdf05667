/*
 * Lays out the action FAB tooltip as a padded column: a plain tooltip bubble holding
 * ActionFabCardContent, with a caret of the same colour below it. A click anywhere in the column
 * launches a coroutine on the given scope that dismisses through the shared TooltipState. That
 * state must therefore be the same one the tooltip host uses to show the tooltip.
 */
package com.jalvolor.person.presentation.details

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.i
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.v
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.PlainTooltip
import androidx.compose.material3.TooltipScope
import androidx.compose.material3.TooltipState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp
import com.jalvolor.common.util.launchWithDefaultHandler
import kotlinx.coroutines.CoroutineScope
import tooltip.TooltipCaret

/**
 * Tooltip content for the action FAB menu; clicking it dismisses the tooltip.
 */
@OptIn(ExperimentalMaterial3Api::class)
private class ActionFabTooltipContent(
    private val scope: CoroutineScope,
    private val tooltipState: TooltipState,
) {
    /**
     * The TooltipScope receiver means this can only be called from a tooltip's content lambda,
     * which also supplies the scope PlainTooltip is called in.
     */
    @Composable
    fun TooltipScope.invoke() {
        Column(
            modifier = Modifier
                .padding(16.dp)
                .clickable(
                    onClick = {
                        scope.launchWithDefaultHandler {
                            tooltipState.dismiss()
                        }
                    },
                ),
            horizontalAlignment = Alignment.g(),
        ) {
            // The container colour here and the caret colour below are the same literal. They have
            // to change together, or the caret will not match the bubble it points from.
            PlainTooltip(
                modifier = Modifier,
                containerColor = Color(0xFF2B74DA),
            ) {
                ActionFabCardContent()
            }
            TooltipCaret(Color(0xFF2B74DA), Modifier.v(16.dp).i(8.dp))
        }
    }
}
