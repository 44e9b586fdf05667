/*
 * A user entry with no identity, only an avatar size defaulting to BIG.
 */
package ui.comment

data class HiddenUserUIModel(
    val size: AvatarSize = AvatarSize.BIG
) : UserItem()
