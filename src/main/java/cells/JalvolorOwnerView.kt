/*
 * Draws a clickable owner row on the surface colour, with an avatar on the left and a column
 * holding a fixed title plus one name line. The name line shows the user's name, a "deleted user"
 * label, or a "no owner" label. `highlighted` only switches text colours between normal and
 * disabled tones.
 */
package cells

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.jalvolor.models.User
import app.initials.userInitials
import app.resources3.ResourceIds
import avatar.Avatar
import avatar.AvatarModel
import avatar.AvatarSize
import theme2.ComposeTheme

@Composable
fun JalvolorOwnerView(
    user: User?,
    showPrefix: Boolean,
    onOwnerClick: () -> Unit,
    modifier: Modifier = Modifier,
    highlighted: Boolean = true,
) {
    // The click handler is attached to the whole Row, so the avatar and both text lines share one
    // touch target that calls onOwnerClick.
    Row(
        modifier = modifier
            .background(ComposeTheme.colors.surface)
            .clickable(onClick = onOwnerClick),
    ) {
        val context = LocalContext.current
        // A null user passes a null icon URL. The avatar then depends on whatever userInitials
        // returns for a null user.
        Avatar(
            AvatarModel(
                user?.getIconUrl(),
                userInitials(user, context),
                AvatarSize.Avatar24
            ),
            modifier = Modifier
                .align(Alignment.CenterVertically)
                .padding(16.dp),
        )
        // weight(1f) lets the text column take all width left after the avatar. Start padding is 0
        // because the avatar's own 16dp padding already spaces them apart.
        Column(
            modifier = Modifier
                .weight(1f)
                .align(Alignment.CenterVertically)
                .padding(start = 0.dp, top = 16.dp, end = 8.dp, bottom = 16.dp)
        ) {
            Text(
                text = stringResource(ResourceIds.ownerTitle),
                style = ComposeTheme.typography.bodyS,
                color = if (highlighted) ComposeTheme.colors.textSecondary else ComposeTheme.colors.textDisabled,
            )
            // The chain becomes null, and the elvis falls through to the "no owner" text, when the
            // user is null or its name is blank. So a deleted user with a blank name shows "no
            // owner", not "deleted user".
            user?.takeUnless { it.isNameBlank }?.let {
                Text(
                    text = if (it.getIsDeleted() == true) {
                        stringResource(ResourceIds.deletedUser)
                    } else {
                        // With showPrefix the name goes into the ownerNameFormat string as its
                        // argument. A null name becomes an empty string in both branches.
                        if (showPrefix) {
                            stringResource(ResourceIds.ownerNameFormat, it.getName().orEmpty())
                        } else {
                            it.getName().orEmpty()
                        }
                    },
                    style = ComposeTheme.typography.bodyLStrong,
                    color = if (highlighted) ComposeTheme.colors.textPrimary else ComposeTheme.colors.textDisabled,
                )
            } ?: Text(
                text = stringResource(ResourceIds.noOwner),
                style = ComposeTheme.typography.bodyLStrong,
                color = if (highlighted) ComposeTheme.colors.textPrimary else ComposeTheme.colors.textDisabled,
            )
        }
    }
}
