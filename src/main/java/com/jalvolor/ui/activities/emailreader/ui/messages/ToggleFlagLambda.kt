/*
 * Stores 1 minus the passed flag as the thread's archived value; the flag is not clamped, so a
 * flag of 2 would store -1.
 */
package com.jalvolor.ui.activities.emailreader.ui.messages

import kotlinx.coroutines.CoroutineScope

class ToggleFlagLambda (private val viewModel: EmailThreadViewModel, private val flag: Int) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // Stores the inverse of the current flag (0 <-> 1)
        viewModel.emailThreadsUseCase.setThreadArchived(viewModel.threadId, 1 - flag)
    }

}
