/*
 * Draws one tappable list row for a Person: an avatar, a column with label chips, the name and an
 * optional organization name, and a phone button at the end. Tapping the row passes the person to
 * onClick. Tapping the phone button passes the person to onPhoneClick. person.hasNonEmptyPhone()
 * is read twice: once to decide whether the button is drawn, and once to set the end padding on
 * the labels. Keep those two checks in step.
 */
package app.ui.list

import avatar.Avatar
import avatar.AvatarModel
import avatar.AvatarSize
import app.initials.nameInitials
import app.models.organization.Person
import app.customfield2.CustomFieldOption
import badge.LabelChips
import app.theme.Icons

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp

import theme2.ComposeTheme

@Composable
fun PersonRow(
    person: Person,
    labels: List<CustomFieldOption>,
    onClick: (Person) -> Unit,
    onPhoneClick: (Person) -> Unit,
    avatarUrl: String?
) {
    // clickable sits before defaultMinSize, so the whole surface is the tap target, including any
    // height added to reach the 64dp minimum.
    Surface(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onClick(person) }
            .defaultMinSize(minHeight = 64.dp),
        color = ComposeTheme.colors.surface
    ) {
        // There is no end padding here. When the phone button is shown it reaches the row's end
        // edge, and when it is absent the column's children add their own gap.
        Row(
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier
                .padding(start = 16.dp, top = 12.dp, bottom = 12.dp)
        ) {
            // The avatar gets a 40dp modifier to match AvatarSize.Avatar40. avatarUrl may be null,
            // and the initials come from person.name.
            Avatar(
                avatarModel = AvatarModel(
                    avatarUrl,
                    nameInitials(person.name, null),
                    AvatarSize.Avatar40
                ),
                modifier = Modifier.size(40.dp)
            )

            // weight(1f) gives the column whatever width is left after the avatar and the optional
            // button. That is what lets the name and organization lines ellipsize instead of
            // pushing the button off screen.
            Column(modifier = Modifier.padding(start = 16.dp).weight(1f)) {
                // Without a phone button the labels keep a gap to the row's end
                LabelChips(
                    labels = labels,
                    modifier = Modifier.fillMaxWidth()
                        .padding(end = if (person.hasNonEmptyPhone()) 0.dp else 12.dp)
                )

                Spacer(modifier = Modifier.height(4.dp))

                // A null name is drawn as an empty line rather than removed, so the label-to-name
                // spacing stays the same.
                Text(
                    text = person.name ?: "",
                    color = ComposeTheme.colors.textPrimary,
                    fontWeight = FontWeight.SemiBold,
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = ComposeTheme.typography.bodyM
                )

                // If the organization or its name is null, this second line is left out and the
                // row shrinks.
                person.organization?.name?.let {
                    Text(
                        text = it,
                        color = ComposeTheme.colors.textPrimary,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = ComposeTheme.typography.bodyS
                    )
                }
            }

            if (person.hasNonEmptyPhone()) {
                // The IconButton handles its own tap, so pressing the phone icon calls
                // onPhoneClick instead of the row's onClick.
                IconButton(onClick = { onPhoneClick(person) }) {
                    Icon(
                        painter = painterResource(Icons.phone),
                        contentDescription = null
                    )
                }
            }
        }
    }
}
