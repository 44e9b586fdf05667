/*
 * Derives mention fields from a user: a missing ID never matches the current user, missing
 * activity means inactive, and a missing name becomes empty.
 */
package app.mentions

import com.jalvolor.models.User

data class MentionUser(
    val currentUserID: Long,
    val mentionedUser: User,
    val isPermittedUser: Boolean
) {
    val isCurrentUser = mentionedUser.getData()?.let(currentUserID::equals) ?: false
    val mentionedUserID = mentionedUser.getData()
    val isActiveUser = mentionedUser.getIsActive() ?: false
    val mentionedUserName = mentionedUser.getName() ?: ""
}
