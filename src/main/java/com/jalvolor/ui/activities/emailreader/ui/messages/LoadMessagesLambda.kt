/*
 * Returns the message list LiveData for the view model's current threadId, taken from the messages
 * use case; the scope argument plays no part.
 */
package com.jalvolor.ui.activities.emailreader.ui.messages

import androidx.lifecycle.LiveData
import app.email.EmailMessage
import kotlinx.coroutines.CoroutineScope

class LoadMessagesLambda(private val viewModel: EmailThreadViewModel) {
    suspend operator fun invoke(scope: CoroutineScope): LiveData<List<EmailMessage>> {
        return viewModel.emailMessagesUseCase.getThreadMessages(viewModel.threadId)
    }

}
