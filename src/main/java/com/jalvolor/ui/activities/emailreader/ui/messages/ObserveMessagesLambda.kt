/*
 * Attaches a message LiveData as a source of the view model's threadItems mediator, so each list
 * it emits replaces the displayed items.
 */
package com.jalvolor.ui.activities.emailreader.ui.messages

import androidx.lifecycle.LiveData
import app.email.EmailMessage
import kotlinx.coroutines.CoroutineScope

class ObserveMessagesLambda(
    private val viewModel: EmailThreadViewModel,
    private val loadedMessages: LiveData<List<EmailMessage>>
) {
    private fun publishMessages(viewModel: EmailThreadViewModel, list: List<EmailMessage>?) {
        // A null emission is dropped, so the previous list stays on screen.
        list?.let(viewModel.threadItems::postValue)
    }

    suspend operator fun invoke(scope: CoroutineScope) {
        // MediatorLiveData throws if the same source is added again with a different observer, so
        // each source should be attached only once.
        viewModel.threadItems.addSource(
            loadedMessages,
            FunctionObserver<List<EmailMessage>> { list -> publishMessages(viewModel, list) }
        )
    }

}
