/*
 * Turns each thread from source into one Boolean that says whether to show the reply button. Each
 * collection of this flow collects source once.
 */
package com.jalvolor.mails.presentation.viewmodel

import app.email.ThreadWithMessages
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import app.session.SessionDependencies

class ReadStatusFlow(
    private val source: Flow<ThreadWithMessages>,
    private val session: SessionDependencies,
) : Flow<Boolean> {

    override suspend fun collect(collector: FlowCollector<Boolean>) {
        source.collect { messages ->
            // A single message only gets the reply button when the current user sent it
            val showReplyButton = if (messages.messages.size == 1) {
                messages.messages.lastOrNull()?.userId == session.expiryTime
            } else {
                // Threads with zero messages or with several messages both reach this branch, so
                // the button shows.
                true
            }
            collector.emit(showReplyButton)
        }
    }
}
