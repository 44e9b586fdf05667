package com.jalvolor.deal.presentation.detail.viewmodel

import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.deal.presentation.detail.view.DealDetailRow
import kotlinx.coroutines.flow.update

/**
 * Handles the [DealDetailAction.CallSheetRequested] event: fetches the items for a call or a
 * message and, when the view model accepts them, updates the view state and sets the flag
 * returned by [DealDetailViewModel2.observeIsLoading].
 */
internal class CallSheetEventHandler(
    private val event: DealDetailAction.CallSheetRequested,
    private val viewModel: DealDetailViewModel2,
) {

    /**
     * Nothing changes unless filterActions returns true. The view state is set before the flag is
     * raised.
     */
    suspend operator fun invoke() {
        // A call uses the call sheet actions; otherwise the dial items are used.
        val items: List<CallSheetItem> = if (event.isCall) {
            viewModel.getCallSheetActions(event.context)
        } else {
            viewModel.getCallSheetDialItems(event.context)
        }

        val filtered = viewModel.filterActions(items)
        if (filtered) {
            viewModel.setViewState(
                if (event.isCall) DealDetailRow.CALL else DealDetailRow.MESSAGE
            )
            viewModel.observeIsLoading().update { true }
        }
    }
}
