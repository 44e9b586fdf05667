/*
 * Coroutine body that writes one flag into the view model's shared UI state: update copies the
 * current state, taking isArchivedOrDeleted from the captured uiState, and retries the copy if the
 * state changes concurrently.
 */
package com.jalvolor.customfield.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

private class UpdateStateFromFlagLambda {
    private val viewModel: EntityCustomFieldViewModel
    internal val uiState: CustomFieldUiState?
    suspend operator fun invoke(scope: CoroutineScope) = viewModel.getUiStateAccessor().update {
        // A null captured uiState yields false, so the flag is cleared.
        it.copy(isArchivedOrDeleted = uiState?.isArchivedOrDeleted() ?: false)
    }

    constructor(viewModel: EntityCustomFieldViewModel, uiState: CustomFieldUiState?) {
        this.viewModel = viewModel
        this.uiState = uiState
    }
}
