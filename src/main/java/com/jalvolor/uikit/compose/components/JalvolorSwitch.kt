/*
 * Themed Material 3 switch whose thumb shows a check icon only while checked. The thumb color is
 * the same in both states, and only the track color changes. The caller owns the checked state:
 * onCheckedChange receives the requested value, and the switch redraws only when the caller passes
 * that value back.
 */
package com.jalvolor.uikit.compose.components

import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.vectorResource
import com.jalvolor.R
import theme2.ComposeTheme

@Composable
fun JalvolorSwitch(checked: Boolean, onCheckedChange: (Boolean) -> Unit, modifier: Modifier = Modifier) {
    Switch(
        checked = checked,
        onCheckedChange = onCheckedChange,
        modifier = modifier,
        thumbContent = if (checked) {
            {
                Icon(
                    imageVector = ImageVector.vectorResource(R.drawable.ic_checkbox),
                    contentDescription = null,
                    modifier = Modifier.size(SwitchDefaults.IconSize)
                )
            }
        } else {
            // With null thumb content, the unchecked thumb draws no icon.
            null
        },
        colors = SwitchDefaults.colors(
            checkedThumbColor = ComposeTheme.colors.switchThumb,
            checkedTrackColor = ComposeTheme.colors.switchTrackChecked,
            uncheckedThumbColor = ComposeTheme.colors.switchThumb,
            uncheckedTrackColor = ComposeTheme.colors.uncheckedColor,
        ),
    )
}
