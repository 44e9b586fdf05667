/*
 * Draws one full-width row for a quick action: a tinted vector icon, a single-line title and,
 * optionally, an uppercase beta pill. The enabled flag chooses between the primary and disabled
 * theme colours for the icon, the title and the pill background. When the action is not visible,
 * nothing is drawn. The caller passes the title already resolved as a String, while the icon is
 * still a drawable resource id.
 */
package com.jalvolor.uikit.compose

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import theme2.ComposeTheme
import com.jalvolor.R as uikitR

@Composable
fun QuickAddButton(
    title: String,
    @DrawableRes icon: Int,
    isBeta: Boolean,
    isEnabled: Boolean,
    isVisible: Boolean,
    modifier: Modifier = Modifier
) {
    // This early return means an invisible action takes up no space at all, not even its padding.
    if (!isVisible) {
        return
    }

    val iconColor = if (isEnabled) ComposeTheme.colors.iconPrimary
    else ComposeTheme.colors.iconDisabled

    val mainColor = if (isEnabled) ComposeTheme.colors.textPrimary
    else ComposeTheme.colors.textDisabled

    // The padding is applied before background, so the 8dp side and 4dp vertical gaps stay outside
    // the rounded background. Swapping the two calls would paint the background into those gaps.
    Row(
        modifier
            .padding(start = 8.dp, top = 4.dp, end = 8.dp, bottom = 4.dp)
            .fillMaxWidth()
            .background(ComposeTheme.colors.neutralBackground, RoundedCornerShape(4.dp)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // The 12dp padding around the 24dp icon gives a 48dp square slot. The icon is decorative,
        // so the title carries the accessible text.
        Icon(
            ImageVector.vectorResource(icon),
            contentDescription = null,
            modifier = Modifier
                .padding(12.dp)
                .size(24.dp),
            tint = iconColor,
        )
        Spacer(modifier = Modifier.width(8.dp))
        Text(
            title,
            style = ComposeTheme.typography.bodyM,
            color = mainColor,
            textAlign = TextAlign.Center,
            maxLines = 1,
        )
        // The pill follows the title directly, because the arrangement is Start and the title has
        // no weight.
        if (isBeta) {
            val betaColor = if (isEnabled) ComposeTheme.colors.backgroundSelected
            else ComposeTheme.colors.backgroundDisabled

            Spacer(modifier = Modifier.width(8.dp))
            Row(
                Modifier
                    .clip(CircleShape)
                    .background(betaColor)
                    .padding(horizontal = 8.dp, vertical = 3.dp)
            ) {
                // The text colour stays textAccent even when the action is disabled; only the pill
                // background switches to the disabled colour.
                Text(
                    stringResource(uikitR.string.quickaction_beta_string).uppercase(),
                    style = ComposeTheme.typography.bodyS,
                    color = ComposeTheme.colors.textAccent,
                    textAlign = TextAlign.Center,
                    maxLines = 1,
                )
            }
        }
    }
}
