/*
 * Coroutine body that writes one flag into the view model's shared UI state: update copies the
 * current state, taking isArchivedOrDeleted from the captured item, and retries the copy if the
 * state changes concurrently.
 */
package com.jalvolor.customfield.viewmodel

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

private class UpdateStateFromItemLambda {
    private val viewModel: EntityCustomFieldViewModel
    private val item: LeadFieldUiModel?
    suspend operator fun invoke(scope: CoroutineScope) = viewModel.getUiStateAccessor().update {
        // A null captured item yields false, so the flag is cleared.
        it.copy(isArchivedOrDeleted = item?.isArchivedOrDeleted() ?: false)
    }

    constructor(viewModel: EntityCustomFieldViewModel, item: LeadFieldUiModel?) {
        this.viewModel = viewModel
        this.item = item
    }
}
