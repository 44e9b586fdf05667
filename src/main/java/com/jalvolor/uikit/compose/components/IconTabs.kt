/*
 * A row of equal-width icon tabs built from IconTabsState. Each tab is an IconButton in a
 * full-height box. The selected index decides the tint and whether a 2dp underline is drawn. Taps
 * only report their index; the caller must pass a new state for the selection to change.
 */
package com.jalvolor.uikit.compose.components

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import theme2.ComposeTheme

/** The tabs of an icon tab row: one drawable per tab, and the index of the selected one. */
class IconTabsState(
    @DrawableRes val icons: List<Int>,
    val selected: Int,
)

/**
 * A row of icon tabs sharing the width evenly; the selected tab is tinted and underlined.
 * Tapping a tab reports its index.
 */
@Composable
fun IconTabs(
    state: IconTabsState,
    onTabSwitch: (Int) -> Unit,
    modifier: Modifier = Modifier,
) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        state.icons.forEachIndexed { index, icon ->
            val selected = index == state.selected
            // weight(1f) gives each tab an equal share of the row. With 4 icons, each tab gets a
            // quarter of the width. fillMaxHeight lets the underline sit at the bottom of the row.
            Box(modifier = Modifier.weight(1f).fillMaxHeight()) {
                IconButton(
                    onClick = { onTabSwitch(index) },
                    modifier = Modifier.align(Alignment.Center)
                ) {
                    // Tabs are told apart only by their icons and have no content description.
                    Icon(
                        painter = painterResource(icon),
                        contentDescription = null,
                        tint = if (selected) ComposeTheme.colors.iconSelected else ComposeTheme.colors.iconInactive
                    )
                }
                // If selected is outside the icons' range, for example -1, no tab is underlined or
                // tinted.
                if (selected) {
                    Box(
                        modifier = Modifier
                            .align(Alignment.BottomCenter)
                            .fillMaxWidth()
                            .height(2.dp)
                            .background(ComposeTheme.colors.selectedBar)
                    )
                }
            }
        }
    }
}
