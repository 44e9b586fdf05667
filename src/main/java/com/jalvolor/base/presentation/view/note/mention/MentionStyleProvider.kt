/*
 * Contract for turning a mention state into a text and background color pair.
 */
package com.jalvolor.base.presentation.view.note.mention

import android.content.Context

interface MentionStyleProvider {
    fun getMentionStyle(context: Context, mentionType: MentionUserState): Pair<Int, Int>
}
