/*
 * Suspend lambda that asks the view model's recents repository to sync recents, without using the
 * scope it receives.
 */
package com.jalvolor.focus.presentation.viewmodel

import kotlinx.coroutines.CoroutineScope

internal class RepositoryCallLambda(
    private val viewModel: FocusViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        viewModel.recentsRepository.syncRecents()
    }
}
