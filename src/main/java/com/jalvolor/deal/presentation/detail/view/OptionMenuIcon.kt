/*
 * Composable option menu icon whose tint shows whether the header allows editing this deal:
 * primary when canEditThisDeal is true, disabled otherwise.
 */
package com.jalvolor.deal.presentation.detail.view

import androidx.compose.runtime.Composable
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.unit.dp
import app.deals.ui.DealDetailsHeaderUIModel
import app.resources3.ResourceIds
import app.theme.Icons
import theme2.ComposeTheme

internal class OptionMenuIcon(
    private val header: DealDetailsHeaderUIModel,
) {

@Composable
    operator fun invoke() {
            // Only the color changes with canEditThisDeal; the icon has no click handler of its
            // own. It reuses the menu label string as its content description and has 16dp padding
            // on its end side.
            Icon(
                imageVector = ImageVector.vectorResource(Icons.optionMenu),
                contentDescription = stringResource(ResourceIds.optionMenuLabel),
                tint = if (header.canEditThisDeal) ComposeTheme.colors.iconPrimary else ComposeTheme.colors.iconDisabled,
                modifier = Modifier.padding(end = 16.dp)
            )
    }
}
