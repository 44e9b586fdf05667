/*
 * Formats each deal's value with the view model's currency formatter and emits the resulting text.
 */
package com.jalvolor.deal.presentation.edit

import com.jalvolor.models.Deal2
import kotlinx.coroutines.flow.FlowCollector

internal class FormattedValueCollector(
    private val downstream: FlowCollector<String>,
    private val viewModel: DealEditViewModel2
) : FlowCollector<Deal2?> {
    override suspend fun emit(deal: Deal2?) {
        val formatted = if (deal != null) {
            // A null deal and a null formatter result both emit an empty string.
            viewModel.currencyFormatter.format(deal.getValue()) ?: ""
        } else {
            ""
        }
        downstream.emit(formatted)
    }
}
