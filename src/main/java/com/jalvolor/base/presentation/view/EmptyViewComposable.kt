/*
 * Renders a centered placeholder for screens that have no content. The general composable stacks
 * an optional icon, illustration, title, subtitle, description and clickable action text, and
 * shows each one only when its argument is non-null. The second overload maps an
 * EmptyView.EmptyViewType to a preset set of illustration and string resources, then delegates to
 * the first. It passes the caller's modifier, scroll flag and click callback through unchanged.
 * ACTIVITY_FILTER is the only preset that supplies button text, so it is the only one where
 * onButtonClick can fire.
 */
package com.jalvolor.base.presentation.view

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import app.resources3.ResourceIds
import theme2.ComposeTheme
import theme2.Typography

/**
 * Every null argument drops its element together with any spacer that follows it. When all
 * arguments are null, only the padded, themed background column is left, and onButtonClick can
 * only be reached when buttonText is non-null.
 */
@Composable
fun EmptyViewComposable(
    modifier: Modifier = Modifier,
    iconRes: Int? = null,
    secondaryIconRes: Int? = null,
    title: String? = null,
    subtitle: String? = null,
    description: String? = null,
    buttonText: String? = null,
    isScrollable: Boolean = true,
    onButtonClick: () -> Unit = {}
) {
    // The scroll modifier is chained onto the caller's modifier before background and padding.
    // This puts the background and the 40dp padding inside the scrolled area, so they scroll along
    // with the content.
    Column(
        modifier = if (isScrollable) {
            modifier.verticalScroll(rememberScrollState())
        } else {
            modifier
        }
            .background(ComposeTheme.colors.background)
            .padding(40.dp),
        verticalArrangement = Arrangement.Center,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // The icon is drawn at a fixed 64dp and tinted with the theme's icon color. A 32dp gap
        // follows it.
        if (iconRes != null) {
            Icon(
                painter = painterResource(iconRes),
                contentDescription = "",
                modifier = Modifier.size(64.dp),
                tint = ComposeTheme.colors.icon
            )
            Spacer(modifier = Modifier.height(32.dp))
        }
        // The illustration is drawn at its intrinsic size with no tint, so it keeps its own
        // colors, unlike the icon above.
        if (secondaryIconRes != null) {
            Image(
                painter = painterResource(secondaryIconRes),
                contentDescription = ""
            )
            Spacer(modifier = Modifier.height(32.dp))
        }
        // Only the title carries a 16dp spacer below it. The gaps after the subtitle come from the
        // top padding of the elements that follow.
        if (title != null) {
            Text(
                text = title,
                color = ComposeTheme.colors.textPrimary,
                textAlign = TextAlign.Center,
                style = ComposeTheme.typography.bodyMStrong,
            )
            Spacer(modifier = Modifier.height(16.dp))
        }
        // No spacer follows the subtitle, so it sits directly above the description or button.
        // Those add their own 24dp top padding.
        if (subtitle != null) {
            Text(
                text = subtitle,
                color = ComposeTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
                style = ComposeTheme.typography.bodySStrong
            )
        }
        // The 24dp top padding belongs to the description itself. It therefore appears even when
        // the description is the first element shown.
        if (description != null) {
            Text(
                text = description,
                color = ComposeTheme.colors.textSecondary,
                textAlign = TextAlign.Center,
                style = ComposeTheme.typography.titleM,
                modifier = Modifier.padding(top = 24.dp)
            )
        }
        // The style comes from a new Typography() instance instead of ComposeTheme.typography, and
        // the explicit Bold fontWeight overrides the style's weight. Clickable is applied after
        // padding, so the touch area spans the full width but excludes the 24dp top and 14dp
        // bottom padding.
        if (buttonText != null) {
            Text(
                text = buttonText,
                color = ComposeTheme.colors.action,
                textAlign = TextAlign.Center,
                fontWeight = FontWeight.Bold,
                style = Typography().bodyMStrong,
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = 24.dp, bottom = 14.dp)
                    .clickable { onButtonClick() }
            )
        }
    }
}

/**
 * Chooses a preset from the type and forwards modifier, isScrollable and onButtonClick to the
 * general overload.
 */
@Composable
fun EmptyViewComposable(
    type: EmptyView.EmptyViewType,
    modifier: Modifier = Modifier,
    isScrollable: Boolean = true,
    onButtonClick: () -> Unit = {},
) {
    // Any type without its own branch falls through to else, which renders exactly like EMPTY.
    when (type) {
        // Passes no content at all, so only the padded background column appears.
        EmptyView.EmptyViewType.EMPTY -> {
            EmptyViewComposable(
                modifier = modifier,
                buttonText = null,
                isScrollable = isScrollable,
                onButtonClick = onButtonClick
            )
        }

        // Shows a single subtitle line with no icon, illustration or title.
        EmptyView.EmptyViewType.DEFAULT -> {
            EmptyViewComposable(
                modifier = modifier,
                subtitle = stringResource(ResourceIds.emptyDefaultSubtitle),
                buttonText = null,
                isScrollable = isScrollable,
                onButtonClick = onButtonClick
            )
        }

        // Has no subtitle, so the gap between title and description is the 16dp spacer plus the
        // description's 24dp padding, which is 40dp.
        EmptyView.EmptyViewType.ACTIVITY_LIST -> {
            EmptyViewComposable(
                modifier = modifier,
                secondaryIconRes = ComposeTheme.illustrations.activityListEmpty,
                title = stringResource(ResourceIds.activityListEmptyTitle),
                description = stringResource(ResourceIds.activityListEmptyDescription),
                buttonText = null,
                isScrollable = isScrollable,
                onButtonClick = onButtonClick
            )
        }

        // This is the only preset with button text, so tapping it calls the caller's
        // onButtonClick.
        EmptyView.EmptyViewType.ACTIVITY_FILTER -> {
            EmptyViewComposable(
                modifier = modifier,
                secondaryIconRes = ComposeTheme.illustrations.activityFilterEmpty,
                title = stringResource(ResourceIds.activityFilterEmptyTitle),
                subtitle = stringResource(ResourceIds.activityFilterEmptySubtitle),
                buttonText = stringResource(ResourceIds.activityFilterEmptyButton),
                isScrollable = isScrollable,
                onButtonClick = onButtonClick
            )
        }

        // This is the only preset that fills title, subtitle and description together.
        EmptyView.EmptyViewType.ACTIVITY_OFFLINE -> {
            EmptyViewComposable(
                modifier = modifier,
                secondaryIconRes = ComposeTheme.illustrations.activityOffline,
                title = stringResource(ResourceIds.activityOfflineTitle),
                subtitle = stringResource(ResourceIds.activityOfflineSubtitle),
                description = stringResource(ResourceIds.activityOfflineDescription),
                buttonText = null,
                isScrollable = isScrollable,
                onButtonClick = onButtonClick,
            )
        }

        // Shows an illustration, title and subtitle, with no description or button.
        EmptyView.EmptyViewType.SALES_LIST_EMPTY -> {
            EmptyViewComposable(
                modifier = modifier,
                secondaryIconRes = ComposeTheme.illustrations.salesListEmpty,
                title = stringResource(ResourceIds.salesListEmptyTitle),
                subtitle = stringResource(ResourceIds.salesListEmptySubtitle),
                buttonText = null,
                isScrollable = isScrollable,
                onButtonClick = onButtonClick
            )
        }

        else -> {
            // Mirrors the EMPTY branch.
            EmptyViewComposable(
                modifier = modifier,
                buttonText = null,
                isScrollable = isScrollable,
                onButtonClick = onButtonClick
            )
        }
    }
}
