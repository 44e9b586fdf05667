/*
 * Suspending callback that clears the current Compose focus and then asks the deal detail view
 * model to refresh the deal, in that order.
 */
package com.jalvolor.deal.presentation.detail.view

import androidx.compose.ui.focus.FocusManager
import com.jalvolor.deal.presentation.detail.viewmodel.DealDetailViewModel
import kotlinx.coroutines.CoroutineScope

internal class ClearFocusAndRefresh(
    private val focusManager: FocusManager,
    private val viewModel: DealDetailViewModel,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        focusManager.clearFocus()
        viewModel.refreshDeal()
    }
}
