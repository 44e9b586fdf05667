/*
 * Material3's OutlinedButton with a string resource label. One colour is used for both the border
 * and the content.
 */
package com.jalvolor.uikit.compose.components

import androidx.annotation.StringRes
import androidx.compose.foundation.BorderStroke
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import theme2.ComposeTheme

/**
 * The UI kit's outlined button: the string [text] in [color], with a border of the same colour.
 */
@Composable
fun JalvolorOutlinedButton(
    @StringRes text: Int,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    color: Color = ComposeTheme.colors.accent,
    enabled: Boolean = true,
) {
    // The border is a fixed BorderStroke in [color], so it keeps that colour even when the button
    // is disabled. Only the content colour follows the disabled defaults of outlinedButtonColors.
    OutlinedButton(
        onClick = onClick,
        modifier = modifier,
        enabled = enabled,
        border = BorderStroke(1.dp, color),
        colors = ButtonDefaults.outlinedButtonColors(contentColor = color),
    ) {
        // No colour is set on the text, so it takes the button's content colour.
        Text(text = stringResource(text), style = ComposeTheme.typography.bodyS)
    }
}
