/*
 * Sets the view model's thread ids to the selected list, and writes an empty list instead of null.
 */
package com.jalvolor.ui.activities.emailreader.ui.messages

import kotlinx.coroutines.CoroutineScope

class PostListLambda(
    private val viewModel: EmailThreadViewModel,
    private val list: List<Long>?
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.threadIds.value = list ?: emptyList()
    }

}
