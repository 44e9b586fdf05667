/*
 * Reports mention edits in a note's text. Before a change it reports an "@" about to be removed.
 * After a change it reports, in order, that the note changed, that a lone "@" was typed, and the
 * search query. The query is the text from the last "@" up to the end of the edit, and it is sent
 * only when it has no inner whitespace.
 */
package com.jalvolor.base.presentation.view.note.mention

import android.text.Editable
import android.text.TextWatcher
import ui.util.removeValue

internal class MentionQueryWatcher(
    private val insertMentionSymbolListener: () -> Unit,
    private val deleteMentionSymbolListener: () -> Unit,
    private val searchQueryListener: (String) -> Unit,
    private val noteChangedListener: () -> Unit,
) : TextWatcher {
    private var previousEnd = 0
    override fun beforeTextChanged(
        s: CharSequence,
        start: Int,
        count: Int,
        after: Int,
    ) {
        // An "@" at the very start of the text is about to be removed
        val isNewAtCharacter = start == 0 && count == 1 && s[start] == "@".toCharArray().first()
        // The first branch needs start - count to be zero or more, so deleting a leading "@"
        // (start 0, count 1) skips it and is caught by the branch below.
        when {
            start - count >= 0 -> with(s.subSequence(start, start + count)) {
                when (this.toString()) {
                    "@" -> deleteMentionSymbolListener.invoke()
                }
            }
            isNewAtCharacter -> deleteMentionSymbolListener.invoke()
        }
    }

    override fun onTextChanged(
        s: CharSequence,
        start: Int,
        before: Int,
        count: Int,
    ) {
        noteChangedListener.invoke()
        val currentEnd = start + count
        when {
            currentEnd <= s.length -> with(s.subSequence(start, currentEnd)) {
                when (this.toString()) {
                    "@" -> insertMentionSymbolListener.invoke()
                }
            }
        }
        // The text after the last "@" up to the cursor is the search query, if it has no whitespace
        val regEx = Regex("^@\\S*$")
        // Typing "@" after "hi " leaves "hi @", whose last part is "", so an empty query is sent.
        // For "hi @jo smith" the part "jo smith" has a space, so nothing is sent. Because of trim,
        // "@jo " still gives "jo".
        val value = s.subSequence(0, currentEnd).takeIf { it.contains("@") }?.split("@")?.lastOrNull()?.trim()
        value?.let {
            val mention = "@$value"
            if (regEx.matches(mention)) {
                searchQueryListener.invoke(mention.removeValue("@"))
            }
        }
        previousEnd = currentEnd
    }

    override fun afterTextChanged(s: Editable?) = Unit
}
