package avatar

import androidx.compose.runtime.Composable
import androidx.compose.ui.text.TextStyle
import theme2.ComposeTheme

/** What Avatar shows: the picture at [imageUrl] once loaded, else the [name] (initials) on a disc. */
data class AvatarModel(
    val imageUrl: String?,
    val name: String?,
    val size: AvatarSize,
)

/** The avatar sizes of the UI kit, in dp, with the text style of the initials. */
enum class AvatarSize(val componentSize: Int, val iconSize: Int) {
    Avatar16(16, 16),
    Avatar24(24, 24),
    Avatar40(40, 40),
    Avatar64(64, 64);

    val typography: TextStyle
        @Composable get() = when (this) {
            Avatar16 -> ComposeTheme.typography.avatarS
            Avatar24 -> ComposeTheme.typography.avatarM
            Avatar40 -> ComposeTheme.typography.bodyMStrong
            Avatar64 -> ComposeTheme.typography.titleM
        }
}
