/*
 * Composable option menu label in the theme's body style, colored as primary text when the header
 * allows editing this deal and as disabled text otherwise.
 */
package com.jalvolor.deal.presentation.detail.view

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.stringResource
import app.deals.ui.DealDetailsHeaderUIModel
import app.resources3.ResourceIds
import theme2.ComposeTheme

internal class OptionMenuLabelText(
    private val header: DealDetailsHeaderUIModel,
) {
    @Composable
    operator fun invoke() {
            // Uses the same label string that the option menu icon uses as its content
            // description.
            Text(
                text = stringResource(ResourceIds.optionMenuLabel),
                style = ComposeTheme.typography.body,
                color = if (header.canEditThisDeal) ComposeTheme.colors.textPrimary else ComposeTheme.colors.textDisabled
            )
    }
}
