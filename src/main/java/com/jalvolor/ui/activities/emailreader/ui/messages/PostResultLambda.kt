/*
 * Loads the view model's current thread through the threads use case and assigns it to the
 * thisApply LiveData.
 */
package com.jalvolor.ui.activities.emailreader.ui.messages

import androidx.lifecycle.MutableLiveData
import mail.EmailThread
import kotlinx.coroutines.CoroutineScope

class PostResultLambda(
    private val thisApply: MutableLiveData<EmailThread>,
    private val viewModel: EmailThreadViewModel
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        thisApply.value = viewModel.emailThreadsUseCase.loadThread(viewModel.threadId)
    }

}
