/*
 * Handles selected thread ids by launching PostListLambda in viewModelScope on the view model's
 * dispatcher, so the work is cancelled when the view model is cleared.
 */
package com.jalvolor.ui.activities.emailreader.ui.messages

import androidx.lifecycle.viewModelScope
import com.jalvolor.common.util.launchOnDispatcherWithDefaultHandler

class ThreadIdsListener(private val viewModel: EmailThreadViewModel) : IdsSelectionCallback {
    override fun onIdsSelected(list: List<Long>?) {
        viewModel.viewModelScope.launchOnDispatcherWithDefaultHandler(
            coroutineContext = viewModel.coroutineProvider.dispatcher,
            block = { PostListLambda(viewModel, list).invoke(this) }
        )
    }

}
