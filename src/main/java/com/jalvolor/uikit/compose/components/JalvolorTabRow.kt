/*
 * Wraps Material3 TabRow for a TabsUiModel. The indicator is drawn only when the selected index
 * matches a laid-out tab. Each Tab shows a one-line title, plus a small accent dot when its index
 * is in badges. A tap reports through onTabClick and then onTabSelected; the row keeps no
 * selection state of its own.
 */
package com.jalvolor.uikit.compose.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Tab
import androidx.compose.material3.TabRow
import androidx.compose.material3.TabRowDefaults
import androidx.compose.material3.TabRowDefaults.tabIndicatorOffset
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import tabs.TabsUiModel
import theme2.ComposeTheme

/**
 * A row of text tabs sharing the width evenly; the selected one is underlined, and a tab listed in
 * [TabsUiModel.badges] shows a dot after its title. A tap on a tab reports its index to [onTabClick]
 * and then to [onTabSelected].
 */
@Composable
fun JalvolorTabRow(
    tabs: TabsUiModel,
    onTabClick: (Int) -> Unit,
    onTabSelected: (Int) -> Unit = {},
    modifier: Modifier = Modifier,
    customDivider: @Composable () -> Unit = { HorizontalDivider(color = ComposeTheme.colors.divider) },
) {
    // The row only draws what tabs.selectedTabIndex says. To move the selection, the caller must
    // supply a new model after a tap.
    TabRow(
        selectedTabIndex = tabs.selectedTabIndex,
        modifier = modifier,
        containerColor = ComposeTheme.colors.toolbarBackground,
        contentColor = ComposeTheme.colors.textPrimary,
        indicator = { positions ->
            if (tabs.selectedTabIndex in positions.indices) {
                // The range check skips the underline for an index with no tab. For example, with
                // 3 titles an index of 3 or -1 draws no indicator, so positions is never read out
                // of range.
                TabRowDefaults.SecondaryIndicator(
                    modifier = Modifier.tabIndicatorOffset(positions[tabs.selectedTabIndex]),
                    color = ComposeTheme.colors.selectedBar,
                )
            }
        },
        divider = customDivider,
    ) {
        tabs.tabTitles.forEachIndexed { index, title ->
            val selected = index == tabs.selectedTabIndex
            // onTabClick always runs before onTabSelected. onTabSelected defaults to doing
            // nothing.
            Tab(
                selected = selected,
                onClick = {
                    onTabClick(index)
                    onTabSelected(index)
                },
                text = {
                    Row(verticalAlignment = Alignment.CenterVertically) {
                        // maxLines = 1 keeps long titles on one line. The selected title uses
                        // textSelected; all others use textSecondary.
                        Text(
                            text = stringResource(title),
                            style = ComposeTheme.typography.bodyMStrong,
                            color = if (selected) ComposeTheme.colors.textSelected else ComposeTheme.colors.textSecondary,
                            maxLines = 1,
                        )
                        // The badge check tests whether this tab's index is in tabs.badges, so
                        // several tabs can show a dot at once.
                        if (index in tabs.badges) {
                            Spacer(modifier = Modifier.width(4.dp))
                            // The dot is a 6dp accent circle, set 4dp after the title and nudged
                            // down 2dp by its top padding.
                            Box(
                                modifier = Modifier
                                    .padding(top = 2.dp)
                                    .size(6.dp)
                                    .background(ComposeTheme.colors.accent, CircleShape)
                            )
                        }
                    }
                },
            )
        }
    }
}
