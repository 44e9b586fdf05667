/*
 * A visible user: id, name, optional picture URL, and an avatar size defaulting to BIG.
 */
package ui.comment

data class UserUIModel(
    val id: Long,
    val name: String,
    val pictureUrl: String?,
    val size: AvatarSize = AvatarSize.BIG
) : UserItem()
