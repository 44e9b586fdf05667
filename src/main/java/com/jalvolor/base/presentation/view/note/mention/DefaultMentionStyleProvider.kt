/*
 * Maps a mention state to a pair of colors, text first and background second, each resolved from a
 * theme attribute in the given context. Only CURRENT gets its own colors; every other state uses
 * the shared mention colors.
 */
package com.jalvolor.base.presentation.view.note.mention

import android.content.Context

import app.theme.ColorRes
import app.theme.resolveIntAttr

class DefaultMentionStyleProvider : MentionStyleProvider {

    override fun getMentionStyle(context: Context, mentionType: MentionUserState): Pair<Int, Int> =
        when (mentionType) {
            MentionUserState.CURRENT -> Pair(
                context.resolveIntAttr(ColorRes.MENTION_CURRENT_TEXT),
                context.resolveIntAttr(ColorRes.MENTION_CURRENT_BACKGROUND)
            )
            // HIDDEN resolves the same pair as the else branch.
            MentionUserState.HIDDEN -> Pair(
                context.resolveIntAttr(ColorRes.MENTION_TEXT),
                context.resolveIntAttr(ColorRes.MENTION_BACKGROUND)
            )
            else -> Pair(
                context.resolveIntAttr(ColorRes.MENTION_TEXT),
                context.resolveIntAttr(ColorRes.MENTION_BACKGROUND)
            )
        }
}
