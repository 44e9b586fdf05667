/*
 * Looks up each deal's currency by its code through the deal repository and emits the view model's
 * display name for that currency.
 */
package com.jalvolor.deal.presentation.edit

import com.jalvolor.models.Deal2
import kotlinx.coroutines.flow.FlowCollector

internal class OwnerNameCollector(
    private val downstream: FlowCollector<String>,
    private val viewModel: DealEditViewModel2
) : FlowCollector<Deal2?> {
    override suspend fun emit(deal: Deal2?) {
        // A null deal still triggers a lookup, which passes a null code.
        val currency = viewModel.dealRepository.fetchCurrency(deal?.getCurrencyCode())
        downstream.emit(viewModel.currencyDisplayName(currency))
    }
}
