package linking

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.theme.Icons
import com.jalvolor.R
import theme2.ComposeTheme

/**
 * An edit screen's row for the person ([isPerson]) or organization an item is linked to: the
 * linked [name] (or "Private" when the linked record hides it, or a prompt to link one when there
 * is none), marked inactive when [showInactive]; a tap runs [onClick] and, while editable and
 * linked, the clear icon runs [onClearClick]. The three flags after showInactive say whether the
 * row is archived, deleted or merged, which it shows as inactive too.
 */
@Composable
fun LinkingField(
    isPerson: Boolean,
    name: String?,
    showInactive: Boolean,
    isArchived: Boolean,
    isDeleted: Boolean,
    isMerged: Boolean,
    isPrivate: Boolean = false,
    isEditable: Boolean = true,
    onClick: () -> Unit,
    onClearClick: () -> Unit,
) {
    val label = stringResource(if (isPerson) R.string.person_title else R.string.organization_title)
    val hasLink = isPrivate || !name.isNullOrEmpty()
    val text =
        when {
            isPrivate -> stringResource(R.string.private_item)
            hasLink -> name.orEmpty()
            else -> stringResource(if (isPerson) R.string.link_person else R.string.link_organization)
        }
    Row(
        modifier =
            Modifier
                .fillMaxWidth()
                .clickable(enabled = isEditable || hasLink, onClick = onClick)
                .padding(horizontal = 16.dp, vertical = 8.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Column(modifier = Modifier.weight(1f)) {
            Text(text = label, color = ComposeTheme.colors.textSecondary, style = ComposeTheme.typography.bodyS)
            Text(
                text = text,
                color =
                    when {
                        showInactive || isArchived || isDeleted || isMerged -> ComposeTheme.colors.textDisabled
                        hasLink -> ComposeTheme.colors.textPrimary
                        else -> ComposeTheme.colors.link
                    },
                style = ComposeTheme.typography.bodyM,
            )
        }
        if (hasLink && isEditable) {
            IconButton(onClick = onClearClick) {
                Icon(
                    painter = painterResource(Icons.closeIcon),
                    contentDescription = stringResource(R.string.remove),
                    tint = ComposeTheme.colors.iconDisabled,
                )
            }
        }
    }
}
