/*
 * Builds the list item shown for one comment from its domain model. toUiModel looks up the author
 * by id, lets the comment be edited or deleted only when the stored current user id equals the
 * author's, formats the created and updated timestamps through the time converter and date
 * formatter, and renders the text as spanned comment content. An author the lookup does not find
 * becomes a hidden-user item instead of a named one.
 */
package com.jalvolor.note.comments.presentation.mapper

import android.content.Context
import com.jalvolor.base.presentation.utils.TimeConverter
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.CommentModel
import com.jalvolor.models.User
import com.jalvolor.repositories.EntityDao
import com.jalvolor.utils.DateFormatter
import com.jalvolor.utils.NoteFormatter
import ui.comment.CommentItem
import ui.comment.CommentUIModel as CommentUiModel
import ui.comment.HiddenUserUIModel as HiddenUserUiModel
import ui.comment.UserItem
import ui.comment.UserUIModel as UserUiModel

open class CommentUiMapper(
    /*
     * User data.
     */
    private val userRepository: EntityDao,
    private val userSelfStorageHelper: SelfStorage,
    /*
     * Time formatting.
     */
    private val timeConverter: TimeConverter,
    /*
     * Note formatting tools.
     */
    private val noteFormatterUtils: NoteFormatter,
    /*
     * Time formatting.
     */
    private val localeUtils: DateFormatter,
) {

    /**
     * Parses the raw timestamp into a date with the converter, then formats that date as a time
     * string.
     */
    private fun formatTimestamp(timestamp: String): String {
        val date = timeConverter.toDate(timestamp)

        return localeUtils.formatTime(date)
    }

    open suspend fun toUiModel(
        context: Context,
        domain: CommentModel,
    ): CommentItem {
        val user = userRepository.getById(domain.authorId)

        // When the author lookup returns null, isCurrentUser is false, so nobody gets edit or
        // delete controls for that comment.
        val isCurrentUser = user?.let { self ->
            userSelfStorageHelper.getLong("user.id") == self.data
        } ?: false

        return CommentUiModel(
            id = domain.uid,
            user = toUserUi(user),
            addedTime = formatTimestamp(domain.createdTime),
            updatedTime = domain.updatedTime?.let { formatTimestamp(it) },
            wasChanged = domain.wasChanged,
            text = noteFormatterUtils.formatToSpanned(context, domain.text, isComment = true).content,
            isPossibleToEditOrDelete = isCurrentUser,
            isEditingState = false,
        )
    }

    private fun toUserUi(user: User?): UserItem = user ?.let {
        UserUiModel(
            id = it.data ?: 0L,
            name = it.getName() ?: "",
            pictureUrl = it.getIconUrl(),
        )
    } ?: HiddenUserUiModel()
}
