/*
 * Draws a bottom navigation bar. JalvolorBottomNavigationBar gives each tab in BottomTabState one
 * equal-width slot and fills it with a BottomBarButton. The button highlights the selected tab and
 * reports taps on the other tabs through onTabChange. The bar holds no selection of its own: it
 * shows whatever BottomTabState.selected is until the caller supplies a new state. tabLabel
 * separately maps tab screens to analytics labels.
 */
package com.jalvolor.uikit.compose.components

import android.app.Activity
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.CommonDimens
import theme2.ComposeTheme
import app.router.screen.Screen
import bottomtab.BottomTab
import bottomtab.BottomTabState

@Composable
fun BottomBarButton(
    onClick: () -> Unit,
    selected: Boolean,
    @DrawableRes iconRes: Int,
    @StringRes contentDescriptionRes: Int,
    modifier: Modifier = Modifier,
) {
    // This is the same dimension the bar uses before the inset is added, so each button spans the
    // bar's content height.
    val navigationBarHeight = dimensionResource(CommonDimens.NAVIGATION_BAR_HEIGHT)

    Box(
        modifier = modifier
            .fillMaxWidth()
            .height(navigationBarHeight)
            .then(if (!selected) Modifier.clickable { onClick() } else Modifier)
    ) {
        Box(
            modifier = Modifier
                .align(Alignment.Center)
                .size(40.dp)
                .clip(RoundedCornerShape(8.dp))
                .then(if (selected) Modifier.background(ComposeTheme.colors.selectedBackground) else Modifier)
        ) {
            val iconTint = if (selected) ComposeTheme.colors.iconSelected else ComposeTheme.colors.iconInactive
            Icon(
                painter = painterResource(iconRes),
                contentDescription = stringResource(contentDescriptionRes),
                modifier = Modifier
                    .align(Alignment.Center)
                    .size(24.dp),
                tint = iconTint
            )
        }
    }
}

@Composable
fun JalvolorBottomNavigationBar(
    bottomTabState: BottomTabState,
    onTabChange: (BottomTab) -> Unit,
) {
    // Bar height plus the bottom inset of the system navigation bar
    val height = dimensionResource(CommonDimens.NAVIGATION_BAR_HEIGHT) + with(LocalDensity.current) {
        // The inset arrives in pixels and is converted with the current density; for example, 48px
        // at density 2 adds 24dp.
        WindowInsets.navigationBars.getBottom(this).toDp()
    }

    Column(
        modifier = Modifier
            .background(ComposeTheme.colors.surface)
    ) {
        // The added inset height lets the surface colour reach behind the system navigation bar.
        NavigationBar(
            modifier = Modifier
                .height(height)
                .fillMaxWidth(),
            containerColor = ComposeTheme.colors.surface
        ) {
            // Each slot gets weight 1, so the width is split evenly; with five tabs, each slot
            // takes a fifth.
            bottomTabState.tabs.forEach { tab ->
                Box(modifier = Modifier.weight(1f)) {
                    // Selection is decided by equality with BottomTabState.selected, so at most
                    // one slot is highlighted only if the tabs are distinct.
                    val isSelected = bottomTabState.selected == tab
                    BottomBarButton(
                        onClick = { onTabChange(tab) },
                        selected = isSelected,
                        iconRes = tab.iconRes,
                        contentDescriptionRes = tab.contentDescriptionRes,
                        modifier = Modifier.align(Alignment.Center)
                    )
                }
            }
        }
    }
}

// Label of a tab screen as reported to analytics
fun tabLabel(item: Screen.TabScreen): String = when (item) {
    // Only these five screens have a label; any other TabScreen goes to the else branch.
    Screen.Focus -> "Schedule"
    Screen.Pipeline -> "Pipeline"
    Screen.ActivityList -> "Activities"
    Screen.ContactsList -> "Contacts"
    Screen.MoreScreen -> "Settings"
    else -> ""
}
