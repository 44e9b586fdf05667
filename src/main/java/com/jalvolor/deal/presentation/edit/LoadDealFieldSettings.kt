/*
 * Fetches the usage cap for the deal feature from the view model's feature repository, yielding
 * null when the repository returns none.
 */
package com.jalvolor.deal.presentation.edit

import com.jalvolor.models.FeatureType
import com.jalvolor.models.FeatureUsageCap
import kotlinx.coroutines.CoroutineScope

internal class LoadDealFieldSettings(
    private val viewModel: DealEditViewModel2,
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope): FeatureUsageCap? = viewModel.featureRepository.fetchFeature(FeatureType.DEAL)
}
