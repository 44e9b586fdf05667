/*
 * Holds a composable lambda that draws a single text label styled from the shared theme.
 */
package com.jalvolor.person.presentation.details

import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.resources3.ResourceIds
import icons.stringResource
import theme2.ComposeTheme

object PersonDetailsComposables {
    /**
     * The text is looked up by resource id and padded 8 dp on every side.
     */
    val contentLambda: @Composable () -> Unit = {
        Text(
            stringResource(ResourceIds.personDetailsLabel),
            modifier = Modifier.padding(8.dp),
            color = ComposeTheme.colors.secondaryText,
            style = ComposeTheme.typography.body
        )
    }
}
