/*
 * Draws one full-width selectable row with a radio-style leading icon, a label, optional markers
 * and a clear button. The label depends on state: a locked label when locked, otherwise the
 * supplied text, otherwise a selected or unselected placeholder. The enabled and locked flags are
 * first turned into colors, which the layout then reads. A row tap reaches onClick only when the
 * row is enabled and not locked. The clear icon calls onClear whenever the row is enabled, so a
 * locked row can still be cleared.
 */
package ui.association

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.theme.Icons
import app.resources3.ResourceIds
import theme2.ComposeTheme

@Composable
public fun AssociationContact(
  isSelected: Boolean,
  text: String?,
  showTrailingText: Boolean = false,
  showAccent: Boolean = false,
  showAsterisk: Boolean = false,
  isError: Boolean = false,
  isIndented: Boolean = false,
  isLocked: Boolean = false,
  isEnabled: Boolean = true,
  onClick: () -> Unit,
  onClear: () -> Unit
            ) {
    // Despite its name, this holds the vector resource id for the leading icon, not a description;
    // the icon itself gets a null contentDescription. It depends only on isSelected.
    val selectedItemContentDescriptionId =
        if (isSelected)
            Icons.radioSelected
        else
            Icons.radioUnselected
    val anchorBackgroundColor =
        if (isEnabled)
            ComposeTheme.colors.background
        else
            ComposeTheme.colors.backgroundDisabled
    // Tints the leading icon only when text is null or empty. Unlike iconColor, it also turns
    // disabled when the row is locked.
    val leadingTextColor =
        if (isEnabled && !isLocked)
            ComposeTheme.colors.iconSecondary
        else
            ComposeTheme.colors.iconDisabled
    // Used only as the tint of the clear icon.
    val trailingTextColor =
        if (isEnabled)
            ComposeTheme.colors.iconAction
        else ComposeTheme.colors.iconDisabled
    val iconColor =
        if (isEnabled)
            ComposeTheme.colors.iconPrimary
        else
            ComposeTheme.colors.iconDisabled
    // Used only for the placeholder text, and only when the error color does not apply.
    val textColor =
        if (isEnabled && !isLocked)
            ComposeTheme.colors.textSecondary
        else
            ComposeTheme.colors.textDisabled
    // Colors the locked label, the supplied text and the trailing label. It is not used for the
    // asterisk glyph, which always takes the theme error color.
    val asterixColor =
        if (isEnabled)
            ComposeTheme.colors.textPrimary
        else
            ComposeTheme.colors.textDisabled
    // Applies only when isError and showAsterisk are both true, and only to the placeholder text.
    val errorColor =
        if (isEnabled)
            ComposeTheme.colors.error
        else
            ComposeTheme.colors.textDisabled
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .background(anchorBackgroundColor)
                .clickable {
                    // A disabled or locked row still receives the tap, but the tap is dropped here
                    // without calling onClick.
                    if (!isEnabled || isLocked)
                        return@clickable
                    onClick()
                },
        verticalAlignment = Alignment.CenterVertically
    ) {
        // weight(1f) lets this inner row take all the width left over after the fixed 40dp clear
        // box. The 24dp top and bottom padding sit on top of the 48dp minimum height. isIndented
        // adds 8dp at the start.
        Row(
            modifier =
                Modifier
                    .heightIn(min = 48.dp)
                    .weight(1f)
                    .padding(
                        start = if (isIndented) 8.dp else 0.dp,
                        top = 24.dp,
                        bottom = 24.dp
                    ),
            verticalAlignment = Alignment.CenterVertically
        ) {
            // Example: with text "abc" the tint is iconColor, even when the row is locked. With
            // null or "" the tint is leadingTextColor, which also greys out for a locked row.
            Icon(
                imageVector =
                    ImageVector.vectorResource(
                        id = selectedItemContentDescriptionId
                    ),
                contentDescription = null,
                modifier =
                    Modifier
                        .padding(start = 16.dp)
                        .size(24.dp),
                tint =
                    if (!text.isNullOrEmpty())
                        iconColor
                    else
                        leadingTextColor
            )
            // The locked check comes first, so a locked row with text "abc" shows the locked label
            // instead of "abc".
            if (isLocked) {
                Text(
                    text = stringResource(ResourceIds.lockedLabel),
                    modifier =
                        Modifier
                            .weight(1f, fill = false)
                            .padding(start = 16.dp),
                    color = asterixColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = ComposeTheme.typography.bodyM
                )
            } else if (!text.isNullOrEmpty()) {
                // weight(1f, fill = false) lets a long text shrink and ellipsize to one line. The
                // optional trailing label then stays visible directly after it.
                Text(
                    text = text,
                    modifier =
                        Modifier
                            .weight(1f, fill = false)
                            .padding(start = 16.dp),
                    color = asterixColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = ComposeTheme.typography.bodyM
                )
                // The trailing label appears only in this branch, so it needs non-empty text and
                // an unlocked row.
                if (showTrailingText) {
                    Text(
                        text = stringResource(ResourceIds.trailingLabel),
                        color = asterixColor,
                        style = ComposeTheme.typography.bodyM
                    )
                }
            } else {
                // Reached only when the row is unlocked and text is null or empty. Which
                // placeholder appears follows isSelected.
                Text(
                    text =
                        if (isSelected)
                            stringResource(ResourceIds.selectedPlaceholder)
                        else stringResource(ResourceIds.unselectedPlaceholder),
                    modifier =
                        Modifier
                            .weight(1f, fill = false)
                            .padding(start = 16.dp),
                    color =
                        if (isError && showAsterisk)
                            errorColor
                        else
                            textColor,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = ComposeTheme.typography.bodyM
                )
                // The asterisk takes priority over the accent dot. With both flags true, only the
                // asterisk appears. Both markers exist only in this placeholder branch.
                if (showAsterisk) {
                    Spacer(
                        modifier = Modifier.width(5.dp)
                    )
                    // The asterisk uses the theme error color directly, so it is not dimmed when
                    // the row is disabled.
                    Text(
                        text = "*",
                        color = ComposeTheme.colors.error,
                        fontSize = 16.sp,
                        maxLines = 1,
                        style = ComposeTheme.typography.bodyS
                    )
                } else if (showAccent) {
                    Spacer(
                        modifier = Modifier.width(5.dp)
                    )
                    // A 6dp filled circle in the accent color, spaced 5dp from the placeholder.
                    Box(
                        modifier =
                            Modifier
                                .size(6.dp)
                                .background(
                                    color = ComposeTheme.colors.accent,
                                    shape = CircleShape
                                )
                    )
                }
            }
        }
        // A locked row shows the clear button even when text is empty, because either condition is
        // enough.
        if (!text.isNullOrEmpty() || isLocked) {
            Box(
                modifier =
                    Modifier
                        .size(40.dp)
                        .padding(end = 16.dp),
                contentAlignment = Alignment.CenterEnd
            ) {
                Icon(
                    imageVector =
                        ImageVector.vectorResource(
                            id = Icons.clear
                        ),
                    contentDescription = stringResource(ResourceIds.clearContentDescription),
                    modifier =
                        Modifier
                            .clickable {
                                // Only isEnabled is checked here, so onClear fires for a locked
                                // but enabled row.
                                if (!isEnabled)
                                    return@clickable
                                onClear()
                            },
                    tint = trailingTextColor
                )
            }
        }
    }
}
