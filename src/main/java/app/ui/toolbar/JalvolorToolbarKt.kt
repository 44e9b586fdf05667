package app.ui.toolbar

import androidx.annotation.StringRes
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import theme2.ComposeTheme

/**
 * A toolbar with an action button on the left side, a title, and optional actions on the right side.
 *
 * @param modifier The [Modifier] to be applied to the toolbar.
 *
 * @param titleRes Int value referencing a string resource that is the primary text of the toolbar.
 *          If both [titleRes] and [titleText] are null, no title is composed.
 *
 * @param actionIcon The [ImageVector] to be displayed on the left side of the toolbar.
 *          If set to null, then the icon won't be added to the composition
 * @param actionLabel The optional content label for the action
 *
 * @param actionTextRes: The Int value referencing a string resource to be displayed on the right side of the toolbar
 *
 * @param trailingIcon The [ImageVector] of the icon on the right side of the toolbar.
 *          If set to null, then the icon won't be added to the composition
 * @param trailingLabel The optional content label for the trailing icon
 *
 * @param tinted Boolean value indicating if the trailing icon should have color
 *
 * @param secondaryIcon The [ImageVector] of the secondary icon on the right side of the toolbar.
 *          If set to null, then the icon won't be added to the composition
 * @param secondaryLabel The optional content label for the secondary icon
 *
 * @param hasCustomActions Boolean indication whether the toolbar should have custom actions other than the default instance
 *          When set to true, [content] is used to compose the actions on the right side of the toolbar.
 *
 * @param titleText The raw string that is set into the middle Text composable. It takes preference over [titleRes]
 * @param onActionClick Callback function to be called when the actionIcon is clicked
 * @param onSecondActionClick Callback function to be called when the trailingIcon or the action text is clicked
 * @param onThirdActionClick Callback function to be called when the secondaryIcon is clicked
 *
 * @param shadowElevation Shadow elevation
 *
 * @param content The composable for the actions on the right side of the toolbar, used when [hasCustomActions] is true
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CenteredToolbar(
    modifier: Modifier = Modifier,
    @StringRes titleRes: Int? = null,
    actionIcon: ImageVector? = null,
    actionLabel: String? = null,
    @StringRes actionTextRes: Int? = null,
    trailingIcon: ImageVector? = null,
    trailingLabel: String? = null,
    tinted: Boolean = true,
    secondaryIcon: ImageVector? = null,
    secondaryLabel: String? = null,
    hasCustomActions: Boolean = false,
    titleText: String? = null,
    shadowElevation: Dp = iconPadding,
    onActionClick: () -> Unit = {},
    onSecondActionClick: () -> Unit = {},
    onThirdActionClick: () -> Unit = {},
    content: @Composable (RowScope.() -> Unit) = {}
) {

    // With hasCustomActions true, content replaces the whole action row, so actionTextRes,
    // trailingIcon, secondaryIcon, tinted and the second and third callbacks are all ignored. With
    // it false, content is never composed.
    val actionsContent: @Composable RowScope.() -> Unit = if (hasCustomActions) {
        content
    } else {
        {
            // The callbacks shift by one here: onSecondActionClick drives both the trailing icon
            // and the action text, and onThirdActionClick drives the secondary icon.
            ToolbarActions(
                textRes = actionTextRes,
                icon = trailingIcon,
                iconLabel = trailingLabel,
                secondaryLabel = secondaryLabel,
                secondaryIcon = secondaryIcon,
                tinted = tinted,
                onActionClick = onSecondActionClick,
                onSecondActionClick = onThirdActionClick
            )
        }
    }

    // The Surface draws the shadow beneath the bar and receives the caller's modifier. TopAppBar
    // itself gets no modifier.
    Surface(
        modifier = modifier,
        shadowElevation = shadowElevation
    ) {
        TopAppBar(
            title = {
                if (titleRes != null || titleText != null) {
                    // titleText wins whenever it is non-null, even if titleRes is also set. The
                    // else branch never runs because of the check above; it only keeps the when
                    // exhaustive.
                    val titleContentText = when {
                        titleText != null -> {
                            titleText
                        }

                        titleRes != null -> {
                            stringResource(titleRes)
                        }

                        else -> {
                            ""
                        }
                    }

                    // The title is limited to a single line and ellipsized, so a long title never
                    // pushes the navigation icon or the actions out of the bar.
                    Text(
                        text = titleContentText,
                        style = ComposeTheme.typography.titleM,
                        color = ComposeTheme.colors.textPrimary,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1
                    )
                }
            },
            navigationIcon = {
                if (actionIcon != null) {
                    // A null actionLabel gives the icon no content description.
                    IconButton(onClick = onActionClick) {
                        Icon(
                            imageVector = actionIcon,
                            contentDescription = actionLabel,
                            tint = ComposeTheme.colors.icon
                        )
                    }
                }
            },
            actions = actionsContent,
            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = ComposeTheme.colors.toolbarBackground
            )
        )
    }
}

/**
 * A toolbar variant with an action button on the left side, a custom title area, and optional actions on the right side.
 *
 * @param modifier The [Modifier] to be applied to the toolbar.
 *
 * @param leadingIcon The [ImageVector] to be displayed on the left side of the toolbar.
 *          If set to null, then the icon won't be added to the composition
 * @param leadingLabel The optional content label for the action
 *
 * @param actionTextRes: The Int value referencing a string resource to be displayed on the right side of the toolbar
 *
 * @param trailingIcon The [ImageVector] of the icon on the right side of the toolbar.
 *          If set to null, then the icon won't be added to the composition
 * @param trailingLabel The optional content label for the trailing icon
 *
 * @param tinted Boolean value indicating if the trailing icon should have color
 *
 * @param secondaryIcon The [ImageVector] of the secondary icon on the right side of the toolbar.
 *          If set to null, then the icon won't be added to the composition
 * @param secondaryLabel The optional content label for the secondary icon
 *
 * @param hasCustomActions Boolean indication whether the toolbar should have custom actions other than the default instance
 *          When set to true, [trailingContent] is used to compose the actions on the right side of the toolbar.
 *
 * @param onLeadingClick Callback function to be called when the leadingIcon is clicked
 * @param onMiddleClick Callback function to be called when the secondaryIcon is clicked
 * @param onTrailingClick Callback function to be called when the trailingIcon or the action text is clicked
 *
 * @param shadowElevation Shadow elevation
 *
 * @param titleContent The composable to be displayed as the title of the toolbar.
 *
 * @param trailingContent The [Composable] function that is used to compose a custom composable for the actions on the right side of the toolbar
 *
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CenteredToolbarVariant(
    modifier: Modifier = Modifier,
    leadingIcon: ImageVector? = null,
    leadingLabel: String? = null,
    @StringRes actionTextRes: Int? = null,
    trailingIcon: ImageVector? = null,
    trailingLabel: String? = null,
    tinted: Boolean = true,
    secondaryIcon: ImageVector? = null,
    secondaryLabel: String? = null,
    hasCustomActions: Boolean = false,
    shadowElevation: Dp = iconPadding,
    onLeadingClick: () -> Unit = {},
    onTrailingClick: () -> Unit = {},
    onMiddleClick: () -> Unit = {},
    titleContent: @Composable () -> Unit = {},
    trailingContent: @Composable (RowScope.() -> Unit) = {}
) {

    // Same rule as CenteredToolbar: trailingContent replaces every default action when
    // hasCustomActions is true. onTrailingClick handles both the trailing icon and the action
    // text, and onMiddleClick handles the secondary icon.
    val actionsContent: @Composable RowScope.() -> Unit = if (hasCustomActions) {
        trailingContent
    } else {
        {
            ToolbarActions(
                textRes = actionTextRes,
                icon = trailingIcon,
                iconLabel = trailingLabel,
                secondaryLabel = secondaryLabel,
                secondaryIcon = secondaryIcon,
                tinted = tinted,
                onActionClick = onTrailingClick,
                onSecondActionClick = onMiddleClick
            )
        }
    }

    Surface(
        modifier = modifier,
        shadowElevation = shadowElevation
    ) {
        // The title slot is passed through unchanged, so with the default empty titleContent the
        // bar shows no title.
        TopAppBar(
            title = titleContent,

            navigationIcon = {
                if (leadingIcon != null) {
                    IconButton(onClick = onLeadingClick) {
                        Icon(
                            imageVector = leadingIcon,
                            contentDescription = leadingLabel,
                            tint = ComposeTheme.colors.icon
                        )
                    }
                }
            },

            actions = actionsContent,

            colors = TopAppBarDefaults.topAppBarColors(
                containerColor = ComposeTheme.colors.toolbarBackground
            )
        )
    }
}

@Composable
fun ToolbarActions(
    @StringRes textRes: Int? = null,
    icon: ImageVector? = null,
    iconLabel: String? = null,
    secondaryLabel: String? = null,
    secondaryIcon: ImageVector? = null,
    tinted: Boolean = true,
    onActionClick: () -> Unit,
    onSecondActionClick: () -> Unit
) {
    // Children are placed left to right in this order: secondary icon, trailing icon, then action
    // text. Each one appears only when its own argument is non-null, so all-null arguments produce
    // an empty row.
    if (secondaryIcon != null) {
        IconButton(onClick = onSecondActionClick) {
            Icon(
                imageVector = secondaryIcon,
                contentDescription = secondaryLabel,
                tint = ComposeTheme.colors.icon
            )
        }
    }

    if (icon != null) {
        // tinted only switches the colour of the trailing icon. The secondary icon always uses
        // iconTinted.
        val iconColor = if (tinted) ComposeTheme.colors.icon
        else ComposeTheme.colors.icon

        // The icon is fixed at 24.dp, whatever size the ImageVector declares.
        IconButton(onClick = onActionClick) {
            Icon(
                imageVector = icon,
                contentDescription = iconLabel,
                modifier = Modifier
                    .size(24.dp),
                tint = iconColor
            )
        }
    }

    if (textRes != null) {
        val bgColor = ComposeTheme.colors.toolbarBackground
        // The clip comes before clickable so the press ripple stays within the 4.dp rounded
        // corners. The surface uses the toolbar background colour, so only the text shows.
        Surface(
            modifier = Modifier
                .clip(RoundedCornerShape(4.dp))
                .clickable { onActionClick() },
            color = bgColor
        ) {
            Text(
                text = stringResource(textRes),
                style = ComposeTheme.typography.titleM,
                color = ComposeTheme.colors.textLink,
                modifier = Modifier
                    .padding(horizontal = 12.dp, vertical = 8.dp)
            )

        }
    }
}

/**
 * The list screens' toolbar: [leadingIcon] at the start, the [title], and at the end [filterIcon] while
 * filters are active, else [trailingIcon]. A tap on the title runs [backdropClick].
 */
@Composable
fun JalvolorToolbar(
    @StringRes title: Int,
    trailingIcon: ImageVector?,
    leadingIcon: ImageVector?,
    filterIcon: ImageVector? = null,
    leadingClick: () -> Unit = {},
    trailingClick: () -> Unit = {},
    backdropClick: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    CenteredToolbarVariant(
        modifier = modifier,
        leadingIcon = leadingIcon,
        trailingIcon = filterIcon ?: trailingIcon,
        onLeadingClick = leadingClick,
        onTrailingClick = trailingClick,
        titleContent = {
            Text(
                text = stringResource(title),
                modifier = Modifier
                    .fillMaxWidth()
                    .clickable(onClick = backdropClick),
                style = ComposeTheme.typography.titleM,
                color = ComposeTheme.colors.textPrimary,
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )
        }
    )
}

/**
 * A toolbar whose title area is [titleContent], laid out in a row between [navigationIcon] and [actionIcon].
 */
@Composable
fun JalvolorToolbar(
    navigationIcon: ImageVector?,
    actionIcon: ImageVector?,
    onLeadingClick: () -> Unit = {},
    onTrailingClick: () -> Unit = {},
    modifier: Modifier = Modifier,
    titleContent: @Composable RowScope.() -> Unit,
) {
    CenteredToolbarVariant(
        modifier = modifier,
        leadingIcon = navigationIcon,
        trailingIcon = actionIcon,
        onLeadingClick = onLeadingClick,
        onTrailingClick = onTrailingClick,
        titleContent = {
            Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                titleContent()
            }
        }
    )
}

/**
 * A toolbar with [leftIcon], the [title] and [rightIcon]: the [CenteredToolbar] under the names its callers use.
 */
@Composable
fun JalvolorToolbar(
    @StringRes title: Int,
    rightIcon: ImageVector?,
    leftIcon: ImageVector?,
    onLeftAction: () -> Unit = {},
    onRightAction: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    CenteredToolbar(
        modifier = modifier,
        titleRes = title,
        actionIcon = leftIcon,
        trailingIcon = rightIcon,
        onActionClick = onLeftAction,
        onSecondActionClick = onRightAction
    )
}

/**
 * Besides its name, this value is used as the default shadowElevation for both toolbars, so
 * changing it also changes their default shadow.
 */
private val iconPadding: Dp = 4.dp
