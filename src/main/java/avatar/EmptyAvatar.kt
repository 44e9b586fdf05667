package avatar

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import theme2.ComposeTheme

/** The avatar place of a row whose item has no picture or icon: an empty circle of the size. */
@Composable
fun EmptyAvatar(avatarSize: AvatarSize, modifier: Modifier = Modifier) {
    Box(
        modifier = modifier
            .size(avatarSize.componentSize.dp)
            .clip(CircleShape)
            .background(ComposeTheme.colors.secondaryBackground),
    )
}
