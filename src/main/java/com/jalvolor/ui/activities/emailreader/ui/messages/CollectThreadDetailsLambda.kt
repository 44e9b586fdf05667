/*
 * Runs LoadThreadDetailsLambda for the given thread id on the view model's coroutine dispatcher,
 * and suspends the caller until all the details are published.
 */
package com.jalvolor.ui.activities.emailreader.ui.messages

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext

class CollectThreadDetailsLambda(private val viewModel: EmailThreadViewModel, private val mailThreadId: Long) {
    suspend operator fun invoke(scope: CoroutineScope) {
        withContext(viewModel.coroutineProvider.dispatcher) {
            LoadThreadDetailsLambda(viewModel, mailThreadId).invoke(this)
        }
    }

}
