/*
 * Holds three composable lambdas as properties of a singleton object, so each is created once and
 * the same instance can be passed as column-scoped card content. The title reads a string
 * resource, upper-cases it and centers it, while the two icons share the accent tint and 12.dp
 * padding and differ only in their painter.
 */
package com.jalvolor.nearby.presentation.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.theme.Icons
import app.resources3.ResourceIds
import theme2.ComposeTheme
import java.util.Locale

/**
 * Cached lambda functions for the NearbyMapOverlay card contents.
 */
internal object NearbyMapOverlayLambdas {

    /**
     * Title lambda - shows the overlay title in uppercase
     */
    val titleLambda: @Composable ColumnScope.() -> Unit = @Composable {
        // Upper-casing with Locale.ROOT keeps the title the same on every device locale, so rules
        // such as the Turkish dotted and dotless i never change it.
        Text(
            text = stringResource(ResourceIds.mapOverlayTitle).uppercase(Locale.ROOT),
            modifier = Modifier.padding(horizontal = 16.dp, vertical = 10.dp),
            color = ComposeTheme.colors.cardTitleText,
            textAlign = TextAlign.Center,
            style = ComposeTheme.typography.label
        )
    }

    /**
     * Icon lambda - overlay icon with the accent tint
     */
    val iconLambda: @Composable ColumnScope.() -> Unit = @Composable {
        // Same tint and padding as actionLambda, so the two icons line up visually.
        Icon(
            painter = painterResource(Icons.mapOverlayIcon),
            contentDescription = "",
            tint = ComposeTheme.colors.accentIconTint,
            modifier = Modifier.padding(12.dp)
        )
    }

    /**
     * Action lambda - action icon with the accent tint
     */
    val actionLambda: @Composable ColumnScope.() -> Unit = @Composable {
        // Only the painter resource differs from iconLambda.
        Icon(
            painter = painterResource(Icons.mapOverlayActionIcon),
            contentDescription = "",
            tint = ComposeTheme.colors.accentIconTint,
            modifier = Modifier.padding(12.dp)
        )
    }
}
