/*
 * Copies spanned note content, inserts "@" and the mentioned user's name at a given index, and
 * covers that name with a clickable rendering span. The user's flags give the span's data
 * attributes. They also give a MentionUserState, which the style provider turns into the pair of
 * styles passed to the span.
 */
package com.jalvolor.base.presentation.view.note.mention

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import app.mentions.MentionUser
import ui.mention.MentionSpanForRendering

internal class MentionedTextBuilder(
    private val content: Spanned,
    private val mentionUser: MentionUser,
    private val mentionIndex: Int,
    private val mentionColorHelper: MentionStyleProvider,
) {
    private fun buildDataAttributes(): Map<String, String> {
        val isYou = if (mentionUser.isCurrentUser) "true" else "false"
        val isActive = if (mentionUser.isActiveUser) "true" else "false"
        // "data-mentions" joins the two ids as "current:mentioned". The flags are written as the
        // strings "true" or "false".
        return mapOf(
            "data-mentions" to "${mentionUser.currentUserID}:${mentionUser.mentionedUserID}",
            "data-mentions-you" to isYou,
            "data-mentions-active" to isActive,
            "data-mentions-permission" to mentionUser.isPermittedUser.toString(),
        )
    }

    /**
     * Permission is checked first, so a current user without permission is RESTRICTED. HIDDEN is
     * never returned here.
     */
    private fun resolveMentionState(): MentionUserState =
        when {
            !mentionUser.isPermittedUser -> MentionUserState.RESTRICTED
            mentionUser.isCurrentUser -> MentionUserState.CURRENT
            mentionUser.isActiveUser -> MentionUserState.OTHER
            else -> MentionUserState.DEACTIVATED
        }

    fun buildMentionedText(context: Context): Spanned {
        val content = SpannableStringBuilder(content)
        val attributes = buildDataAttributes()
        val mentionState = resolveMentionState()
        val mentionTextAttributes = mentionColorHelper.getMentionStyle(context, mentionState)
        val mentionClickableSpan =
            MentionSpanForRendering(
                "/users/details/${mentionUser.mentionedUserID}",
                attributes,
                context,
                mentionTextAttributes.second,
                mentionTextAttributes.first,
                2,
                16,
                4,
                4.0f,
                !mentionUser.isPermittedUser,
                false,
            )
        val userToMentionName = "@" + mentionUser.mentionedUserName
        // With a negative index nothing is inserted and the copy comes back unchanged. The offsets
        // for setSpan are worked out after the insert, so content.length already includes the
        // name. For example, with "Hi " (length 3) and "@ann" (length 4) at index 10, the name is
        // appended and spans 3 to 7.
        when {
            mentionIndex >= 0 ->
                if (content.length > mentionIndex) {
                    content.insert(mentionIndex, userToMentionName)
                } else {
                    content.insert(content.length, userToMentionName)
                }.setSpan(
                    mentionClickableSpan,
                    // Past the end the name is appended, so the span starts where it was inserted
                    minOf(mentionIndex, content.length - userToMentionName.length),
                    minOf(mentionIndex, content.length - userToMentionName.length) + userToMentionName.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE,
                )
        }
        return content
    }
}
