/*
 * Fetches the custom field values of a single deal from the view model's deal repository and
 * returns them as a list.
 */
package com.jalvolor.deal.presentation.edit

import app.customfield2.CustomField
import com.jalvolor.models.Deal
import kotlinx.coroutines.CoroutineScope

internal class LoadCustomFields(
    private val viewModel: DealEditViewModel2,
    private val deal: Deal,
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope): List<CustomField> = viewModel.dealRepository.getDealFieldValues(deal)
}
