package app.ui.deal

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Composable
import androidx.compose.ui.graphics.Color
import app.theme.Icons
import theme2.ComposeTheme

/**
 * The status icon at the end of a deal or lead row (getDealStatus, getLeadStatus): the next
 * activity is planned (DEFAULT), due today (TODAY) or overdue (OVERDUE), no activity is planned
 * (WARNING), or the lead is not seen yet (NEW).
 */
enum class DealIcon {
    DEFAULT,
    TODAY,
    OVERDUE,
    WARNING,
    NEW
}

@DrawableRes
fun iconRes(icon: DealIcon): Int = when (icon) {
    DealIcon.DEFAULT, DealIcon.TODAY -> Icons.activityPlanned
    DealIcon.OVERDUE -> Icons.activityOverdue
    DealIcon.WARNING -> Icons.warning
    DealIcon.NEW -> Icons.leadUnseen
}

/**
 * The icon's tint; null for NEW, whose icon keeps its own colours. An archived deal or lead shows
 * every icon greyed out.
 */
@Composable
fun iconTintColors(icon: DealIcon, isDealArchived: Boolean): Color? = when {
    icon == DealIcon.NEW -> null
    isDealArchived -> ComposeTheme.colors.iconDisabled
    icon == DealIcon.TODAY -> ComposeTheme.colors.success
    icon == DealIcon.OVERDUE -> ComposeTheme.colors.negative
    icon == DealIcon.WARNING -> ComposeTheme.colors.warningIcon
    else -> ComposeTheme.colors.iconSecondary
}
