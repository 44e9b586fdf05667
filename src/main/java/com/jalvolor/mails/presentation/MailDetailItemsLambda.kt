/*
 * Renders the message at a given position of one thread as a lazy list item, followed by a 4dp
 * gap. The thread, screen state, action callback and a shared State<Long> are fixed at
 * construction. The State<Long> holds the id of the message whose preview is open.
 */
package com.jalvolor.mails.presentation

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.email.ThreadWithMessages
import com.jalvolor.mails.presentation.viewmodel.MailDetailAction
import com.jalvolor.mails.presentation.viewmodel.MailDetailScreenState

class MailDetailItemsLambda(
    private val threadWithMessages: ThreadWithMessages,
    private val state: MailDetailScreenState,
    private val onAction: (MailDetailAction) -> Unit,
    private val stateLong: State<Long>,
) {

    @Composable
    fun renderItem(scope: LazyItemScope, index: Int) {
        // The list is indexed directly, so index must lie within the thread's message count.
        val message = threadWithMessages.messages[index]
        // Reading stateLong.value here subscribes this item to that state, so changing it
        // recomposes the item. For example, a value of 7 sets showPreview only for the message
        // whose id is 7.
        val showPreview = stateLong.value == message.id
        MailMessageItem(
            message = message,
            currentUserId = state.currentUserId,
            showPreview = showPreview,
            onAction = onAction,
        )
        Spacer(Modifier.height(4.dp))
    }
}
