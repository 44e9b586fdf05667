/*
 * Renders one form row: a 24 dp leading icon, a text column whose layout depends on which of title
 * and subtitle are present, and either a 72 dp trailing tap area or a 16 dp end gap. The flags are
 * not independent. showDivider acts as an enabled switch for both clicks and colors, and
 * isRequired or a false showDivider forces disabled tints before any other choice is made. When
 * showError is set and subtitle is missing, the row becomes an error display whose tap shows a
 * snackbar instead of calling onClick.
 */
package app.ui.list

import androidx.annotation.DrawableRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.resources3.ResourceIds
import app.theme.Icons
import theme2.ComposeTheme
import snackbar.SnackBarManager

@Composable
fun FieldItem(
    title: String?,
    subtitle: String?,
    @DrawableRes icon: Int?,
    onClick: () -> Unit,
    modifier: Modifier = Modifier,
    iconTint: Color? = null,
    hasBorder: Boolean = false,
    isSelected: Boolean = false,
    isEnabled: Boolean = false,
    @DrawableRes trailingIcon: Int? = null,
    isRequired: Boolean = false,
    showError: Boolean = false,
    showDivider: Boolean = true,
    onTrailingClick: (() -> Unit)? = {},
    onLongClick: (() -> Unit)? = {},
    isBoldContent: Boolean = false,
    isItalicContent: Boolean = false,
) {
    // The first matching case picks the tap handler, so the error case wins even when showDivider
    // is false. For example, showError = true with subtitle = null always shows the snackbar,
    // while showError = false with showDivider = false makes a tap do nothing. The long press is
    // not gated by any of these flags.
    val clickAction: () -> Unit =
        when {
            showError && subtitle == null -> { { showDefaultSnackBar() } }
            showDivider -> onClick
            else -> { { /* 无操作 */ } }
        }
    // 72 dp is only a minimum, so the row grows if the text column, with its 16 dp vertical
    // padding, needs more height.
    Row(
        modifier =
            modifier
                .background(ComposeTheme.colors.surface)
                .combinedClickable(
                    onLongClick = { onLongClick?.invoke() },
                    onClick = clickAction,
                )
                .defaultMinSize(minHeight = 72.dp),
    ) {
        Spacer(modifier = Modifier.width(16.dp))
        Box(
            modifier = Modifier
                .size(24.dp)
                .fillMaxHeight()
                .align(Alignment.CenterVertically)
        ) {
            // An empty field without an error shows a placeholder icon instead of the given one.
            val leadingIcon = if (subtitle == null && !showError) Icons.emptyFieldIcon else icon
            // Order matters here. isRequired and a false showDivider are checked first, so a
            // caller's iconTint is ignored in those cases. A filled subtitle takes iconPrimary
            // before the selected highlight is considered.
            val tint =
                when {
                    isRequired -> ComposeTheme.colors.textDisabled
                    !showDivider -> ComposeTheme.colors.textDisabled
                    iconTint != null -> iconTint
                    subtitle != null -> ComposeTheme.colors.iconPrimary
                    isEnabled && isSelected -> ComposeTheme.colors.highlight
                    else -> ComposeTheme.colors.onSurface
                }
            // leadingIcon is null only when icon is null and the placeholder was not chosen. The
            // 24 dp box then stays empty, so the text still starts at the same offset as in other
            // rows.
            if (leadingIcon != null) {
                Icon(
                    painter = painterResource(leadingIcon),
                    contentDescription = null,
                    modifier = Modifier.align(Alignment.Center),
                    tint = tint
                )
            }
        }

        Spacer(modifier = Modifier.width(16.dp))
        Column(
            modifier = Modifier
                .weight(1f, fill = true)
                .padding(vertical = 16.dp)
                .align(Alignment.CenterVertically)
        ) {
            // The branches cover error-empty, filled, title-only and subtitle-only fields. With
            // both title and subtitle null nothing is drawn here, even with showError set, because
            // the error branch needs a title.
            if (showError && title != null && subtitle == null) {
                Text(
                    text = title,
                    style = ComposeTheme.typography.bodyS,
                    color = if (showDivider) ComposeTheme.colors.textSecondary else ComposeTheme.colors.textDisabled,
                )
                // A dash stands in for the missing value, so the error row keeps the same two-line
                // shape as a filled row.
                Text(
                    text = "-",
                    overflow = TextOverflow.Ellipsis,
                    style = ComposeTheme.typography.bodyM,
                    color = if (showDivider) ComposeTheme.colors.textPrimary else ComposeTheme.colors.textDisabled,
                    maxLines = 1,
                )
            } else if (title != null && subtitle != null) {
                Text(
                    text = title,
                    style = ComposeTheme.typography.bodyS,
                    color = if (showDivider) ComposeTheme.colors.textSecondary else ComposeTheme.colors.textDisabled,
                )
                Text(
                    text = subtitle,
                    overflow = TextOverflow.Ellipsis,
                    style = ComposeTheme.typography.bodyM,
                    color = if (showDivider) ComposeTheme.colors.textPrimary else ComposeTheme.colors.textDisabled,
                    maxLines = 1,
                )
            } else if (title != null && subtitle == null) {
                // fill = false lets the title shrink and ellipsize while leaving room for the
                // marker after it.
                Row {
                    Text(
                        text = title,
                        modifier = Modifier.weight(1f, fill = false),
                        overflow = TextOverflow.Ellipsis,
                        style = ComposeTheme.typography.bodyM,
                        fontWeight = if (isBoldContent) FontWeight.Bold else null,
                        fontStyle = if (isItalicContent) FontStyle.Italic else null,
                        color =
                            when {
                                // This follows the same precedence as the icon tint: disabled
                                // states win, then the selected highlight, and otherwise the
                                // placeholder color.
                                isRequired || !showDivider -> ComposeTheme.colors.textDisabled
                                isEnabled && isSelected -> ComposeTheme.colors.highlight
                                else -> ComposeTheme.colors.textPlaceholder
                            },
                        maxLines = 1,
                    )
                    // The red asterisk and the accent dot exclude each other, with isSelected
                    // taking priority. Neither appears when showDivider is false.
                    if (isSelected && showDivider) {
                        Spacer(modifier = Modifier.width(5.dp))
                        Text(
                            text = "*",
                            color = ComposeTheme.colors.error,
                            fontSize = 16.sp,
                            maxLines = 1,
                            style = ComposeTheme.typography.bodyMStrong,
                        )
                    } else if (hasBorder && showDivider) {
                        Spacer(modifier = Modifier.width(5.dp))
                        Box(
                            modifier = Modifier
                                .size(6.dp)
                                .background(ComposeTheme.colors.accent, CircleShape)
                        )
                    }
                }
            } else if (title == null && subtitle != null) {
                // Without a title, only isRequired or a false showDivider dims the value;
                // isEnabled and isSelected have no effect here.
                Text(
                    text = subtitle,
                    color = if (isRequired || !showDivider) ComposeTheme.colors.textDisabled else ComposeTheme.colors.textPrimary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = ComposeTheme.typography.bodyM,
                )
            }
        }

        // The trailing action appears only on filled fields. Its 72 dp box gives a larger touch
        // target than the 24 dp icon, and taps on it call onTrailingClick instead of the row
        // handler.
        if (trailingIcon != null && subtitle != null) {
            Box(
                modifier = Modifier
                    .size(72.dp)
                    .fillMaxHeight()
                    .clickable { onTrailingClick?.invoke() }
                    .align(Alignment.CenterVertically)
            ) {
                Icon(
                    painter = painterResource(trailingIcon),
                    contentDescription = null,
                    modifier = Modifier
                        .align(Alignment.Center)
                        .size(24.dp),
                    tint = ComposeTheme.colors.onSurface
                )
            }
        } else {
            // This keeps a 16 dp end margin that matches the leading one when no trailing icon is
            // shown.
            Spacer(modifier = Modifier.width(16.dp))
        }
    }
}

/**
 * This is called only from the error case of clickAction.
 */
private fun showDefaultSnackBar() {
    SnackBarManager.showSnackBar(ResourceIds.emptyFieldMessage)
}
