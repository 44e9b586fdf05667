/*
 * Draws one list row that can be clicked: a leading icon, a one-line title and start date, and a
 * trailing control chosen by isSelected. When isSelected is true, the leading icon takes the
 * primary color, both text lines use the disabled text color, and a small spinner replaces the
 * delete button. Otherwise the trash button calls onClickDelete. A tap anywhere else on the row
 * calls onClick.
 */
package app.ui.list

import androidx.compose.foundation.progressSemantics
import androidx.compose.foundation.layout.size
import androidx.compose.ui.res.vectorResource
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import app.theme.Icons
import theme2.ComposeTheme

/**
 * The icon parameter is a drawable resource id passed to vectorResource, so it must point at a
 * vector drawable. The caller's modifier comes before the row's own full-width and click
 * modifiers.
 */
@Composable
fun TimelineFileItem(
    titleTest: String,
    startDate: String,
    onClick: () -> Unit,
    icon: Int,
    isSelected: Boolean,
    onClickDelete: () -> Unit,
    modifier: Modifier = Modifier
) {
    Surface(
        modifier = modifier
            .fillMaxWidth()
            .clickable(onClick = onClick),
        color = ComposeTheme.colors.surface,
    ) {
        Row(
            modifier = Modifier
                .padding(start = 16.dp, top = 12.dp, bottom = 12.dp),
            verticalAlignment = Alignment.CenterVertically
        ) {
            Icon(
                imageVector = ImageVector.vectorResource(icon),
                contentDescription = "",
                tint = if (isSelected) ComposeTheme.colors.primary else ComposeTheme.colors.neutralBackground
            )
            // weight(1f) gives the text column all the width left after the icon and the trailing
            // control. Long titles and dates are cut to one line with an ellipsis, so they never
            // push the control off the row.
            Column(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .weight(1f)
            ) {
                Text(
                    text = titleTest,
                    style = ComposeTheme.typography.bodyL,
                    color = if (isSelected) ComposeTheme.colors.textDisabled else ComposeTheme.colors.onSurface,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )
                Text(
                    text = startDate,
                    modifier = Modifier.padding(top = 4.dp),
                    color = if (isSelected) ComposeTheme.colors.textDisabled else ComposeTheme.colors.textSecondary,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = ComposeTheme.typography.bodyS
                )
            }
            // This spinner gets no progress value, so it spins with no end. While it shows, the
            // row has no delete button to press.
            if (isSelected) CircularProgressIndicator(
                modifier = Modifier.padding(horizontal = 16.dp).progressSemantics().size(24.dp),
                color = ComposeTheme.colors.primary,
                strokeWidth = 2.dp
            ) else IconButton(onClick = onClickDelete) {
                Icon(
                    imageVector = ImageVector.vectorResource(Icons.trash),
                    contentDescription = "",
                    tint = if (isSelected) ComposeTheme.colors.primary else ComposeTheme.colors.neutralBackground
                )
            }
        }
    }
}
