package app.mentions

import com.jalvolor.models.User

data class MentionUser(
    val currentUserID: Long,
    val mentionedUser: User,
    val isPermittedUser: Boolean
) {
    /**
     * A null data id never counts as the current user.
     */
    val isCurrentUser = mentionedUser.data?.let(currentUserID::equals) ?: false
    val mentionedUserID = mentionedUser.data
    val isActiveUser = mentionedUser.isActive ?: false
    val mentionedUserName = mentionedUser.name ?: ""
}
