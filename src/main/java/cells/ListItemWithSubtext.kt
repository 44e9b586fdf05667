/*
 * Draws one list row on the surface colour, followed by a 1dp divider inset from the start edge.
 * The row holds an optional leading icon, a title and subtitle column that fills the free width,
 * an optional switch and optional trailing text. Row clicks and switch toggles go to separate
 * callbacks. The caller owns the switch state: the Switch only shows `checked` and reports changes
 * through onCheckedChange, so it stays put unless the caller passes a new value.
 */
package cells

import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Check
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Switch
import androidx.compose.material3.SwitchDefaults
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import theme2.ComposeTheme

@Composable
fun ListItemWithSubtext(
    title: String,
    subTitleText: String,
    showCheckbox: Boolean,
    checked: Boolean,
    modifier: Modifier = Modifier,
    @DrawableRes iconRes: Int? = null,
    iconTinted: Boolean = false,
    extraText: String? = null,
    onClick: (() -> Unit)? = null,
    onCheckedChange: ((Boolean) -> Unit) = {},
) {
    // The caller's modifier sits on this outer Column, so size or padding it adds wraps both the
    // row and the divider.
    Column(
        modifier = modifier.background(ComposeTheme.colors.surface),
    ) {
        // clickable comes before padding, so the 16dp side padding is also part of the touch area.
        // With no onClick the row has no click handling at all.
        Row(
            modifier = (if (onClick != null) Modifier.clickable(onClick = onClick) else Modifier)
                .padding(horizontal = 16.dp),
        ) {
            if (iconRes != null) {
                // A tinted icon is recoloured with the theme's primary colour, while Image keeps
                // the drawable's own colours. Both are 20dp with a 16dp gap before the text.
                if (iconTinted) {
                    Icon(
                        painter = painterResource(id = iconRes),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(end = 16.dp)
                            .size(20.dp),
                        tint = ComposeTheme.colors.primary,
                    )
                } else {
                    Image(
                        painter = painterResource(id = iconRes),
                        contentDescription = null,
                        modifier = Modifier
                            .align(Alignment.CenterVertically)
                            .padding(end = 16.dp)
                            .size(20.dp),
                    )
                }
            }
            // weight(1f) pushes the switch and extra text to the end edge. The 16dp vertical
            // padding sets the row height when the text is short.
            Column(
                modifier = Modifier
                    .weight(1f)
                    .align(Alignment.CenterVertically)
                    .padding(vertical = 16.dp),
            ) {
                // An empty title is skipped rather than drawn as a blank line. If both strings are
                // empty, the column holds only its 32dp of vertical padding.
                if (title.isNotEmpty()) {
                    Text(
                        text = title,
                        modifier = Modifier,
                        style = ComposeTheme.typography.bodyL,
                        color = ComposeTheme.colors.textPrimary,
                    )
                }
                if (subTitleText.isNotEmpty()) {
                    Text(
                        text = subTitleText,
                        modifier = Modifier,
                        style = ComposeTheme.typography.bodyM,
                        color = ComposeTheme.colors.textSecondary,
                    )
                }
            }
            // The flag is named showCheckbox, but it draws a Material3 Switch, not a checkbox.
            if (showCheckbox) {
                // Thumb shows a check mark only while checked
                val thumbContent: (@Composable () -> Unit)? = if (checked) {
                    {
                        Icon(
                            imageVector = Icons.Filled.Check,
                            contentDescription = null,
                            modifier = Modifier.size(SwitchDefaults.IconSize),
                        )
                    }
                } else {
                    null
                }
                // The thumb uses the same colour in both states, so only the track colour and the
                // check icon show the difference.
                Switch(
                    checked = checked,
                    onCheckedChange = onCheckedChange,
                    modifier = Modifier.align(Alignment.CenterVertically),
                    thumbContent = thumbContent,
                    colors = SwitchDefaults.colors(
                        checkedThumbColor = ComposeTheme.colors.switchThumb,
                        checkedTrackColor = ComposeTheme.colors.switchTrackChecked,
                        uncheckedThumbColor = ComposeTheme.colors.switchThumb,
                        uncheckedTrackColor = ComposeTheme.colors.uncheckedColor,
                    ),
                )
            }
            // Both null and "" hide this text. When the switch is also shown, the text sits to the
            // right of it.
            if (!extraText.isNullOrEmpty()) {
                Text(
                    text = extraText,
                    modifier = Modifier.align(Alignment.CenterVertically),
                    style = ComposeTheme.typography.bodyL,
                    color = ComposeTheme.colors.textDisabled,
                )
            }
        }
        // The 16dp start inset lines the divider up with the row's horizontal padding, so it
        // begins under the icon or the text.
        HorizontalDivider(
            modifier = Modifier.padding(start = 16.dp),
            thickness = 1.dp,
            color = ComposeTheme.colors.divider,
        )
    }
}
