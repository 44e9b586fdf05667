/*
 * Builds a clickable full-width row for one organization. A 40dp organization avatar sits on the
 * left, and a column to its right shows label chips above the organization's name. A tap anywhere
 * on the surface calls onClick with the same organization object the row was built from. The row
 * has no end padding, so the chips add their own 12dp end gap while the name can run to the row's
 * edge before it is cut off with an ellipsis.
 */
package app.ui.list

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import avatar.AvatarSize
import avatar.OrganizationAvatar
import app.customfield2.CustomFieldOption
import app.models.organization.Organization
import badge.LabelChips
import theme2.ComposeTheme

/**
 * Renders a selectable row for an organization.
 */
@Composable
fun renderOrganizationRow(organization: Organization, labels: List<CustomFieldOption>, onClick: (Organization) -> Unit) {
    // Height is at least 64dp. The 12dp top and bottom padding leave at least 40dp for the avatar and
    // the text column.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable(onClick = { onClick(organization) })
            .heightIn(min = 64.dp),
        color = ComposeTheme.colors.surface
    ) {
        // Vertical centering keeps the avatar and the text column aligned when the chips make the
        // column taller than the avatar.
        Row(
            modifier = Modifier.padding(start = 16.dp, top = 12.dp, bottom = 12.dp),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically
        ) {
            OrganizationAvatar(AvatarSize.Avatar40)
            // weight(1F) gives the column all the width left after the avatar and the 16dp gap, so
            // a long name is shortened instead of pushing past the row.
            Column(
                modifier = Modifier
                    .padding(start = 16.dp)
                    .weight(1F),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                LabelChips(
                    labels = labels,
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(end = 12.dp)
                )
                // This spacer is added whether or not labels is empty, so the name always sits 4dp
                // below the chips area.
                Spacer(modifier = Modifier.height(4.dp))
                // A null name is shown as empty text. maxLines 1 with Ellipsis keeps even a long
                // name to a single line.
                Text(
                    text = organization.name ?: "",
                    color = ComposeTheme.colors.textPrimary,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = ComposeTheme.typography.bodyM
                )
            }
        }
    }
}
