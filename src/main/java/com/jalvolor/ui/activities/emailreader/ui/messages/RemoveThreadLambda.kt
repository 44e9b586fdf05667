/*
 * Deletes the current thread locally. Before that, it refreshes the unread count if no messages
 * are left unread, and it touches the thread's timestamp.
 */
package com.jalvolor.ui.activities.emailreader.ui.messages

import kotlinx.coroutines.CoroutineScope

class RemoveThreadLambda(private val viewModel: EmailThreadViewModel) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val messagesLeft = viewModel.emailThreadsUseCase.countUnreadMessages(viewModel.threadId)
        // The unread count is refreshed only when the count is exactly 0.
        if (messagesLeft == 0) {
            viewModel.updateUnreadCount()
        }
        viewModel.emailThreadsUseCase.touchThreadTimestamp(viewModel.threadId)
        // If the repository has no thread for this id, deletion is skipped and no error is raised.
        viewModel.emailRepository.getByLocalId(viewModel.threadId)?.let { viewModel.emailRepository.deleteThreads(listOf(it)) }
    }
}
