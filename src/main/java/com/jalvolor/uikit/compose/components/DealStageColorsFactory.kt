package com.jalvolor.uikit.compose.components

import androidx.compose.runtime.Composable
import com.jalvolor.models.DealStatus
import theme2.ComposeTheme

/**
 * Based on the [dealStatus] and [useStageColors] provides [DealStageColors] for
 * the stage selector component.
 *
 * @param dealStatus deal current status [DealStatus]
 * @param useStageColors if true, colors are derived from the deal status. If false, colors are set to neutral.
 * @return the colors for the stage selector of [DealStageColors]
 */
@Composable
fun getColorsForStageSelector(
    dealStatus: DealStatus,
    useStageColors: Boolean
): DealStageColors =
    if (useStageColors) {
        // Used as an expression, so this when must cover every DealStatus; a new status will not
        // compile until it gets a branch here.
        when (dealStatus) {
            // Open keeps the neutral background and chevron; only the text and border take the
            // open colors.
            DealStatus.OPEN -> DealStageColors(
                background = ComposeTheme.colors.neutralBackground,
                text = ComposeTheme.colors.textPrimary,
                border = ComposeTheme.colors.border,
                chevron = ComposeTheme.colors.icon
            )

            DealStatus.WON -> DealStageColors(
                background = ComposeTheme.colors.wonBackground,
                text = ComposeTheme.colors.wonText,
                border = ComposeTheme.colors.border,
                chevron = ComposeTheme.colors.wonIcon
            )

            DealStatus.LOST -> DealStageColors(
                background = ComposeTheme.colors.errorBackground,
                text = ComposeTheme.colors.negative,
                border = ComposeTheme.colors.lostBorder,
                chevron = ComposeTheme.colors.lostIcon
            )

            // Deleted deals get the same all-neutral colors as the useStageColors = false branch.
            DealStatus.DELETED -> DealStageColors(
                background = ComposeTheme.colors.neutralBackground,
                text = ComposeTheme.colors.textPrimary,
                border = ComposeTheme.colors.neutralBorder,
                chevron = ComposeTheme.colors.icon
            )
        }
    } else {
        DealStageColors(
            background = ComposeTheme.colors.neutralBackground,
            text = ComposeTheme.colors.textPrimary,
            border = ComposeTheme.colors.neutralBorder,
            chevron = ComposeTheme.colors.icon
        )
    }
