/*
 * Deletes the given deal, records analytics about it and finally publishes it to the view model's
 * deal updates flow.
 */
package com.jalvolor.deal.presentation.edit

import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.Deal
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.update

internal class SaveDealAction(
    private val viewModel: DealEditViewModel2,
    private val deal: Deal,
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope) {
        viewModel.dealRepository.deleteDeal(deal)

        val defaultDealVisibility = viewModel.preferences.getInt("default.visibility.deal")
        // A deal with no stage counts as not custom, and the stage repository is not queried.
        val isCustomStage = deal.stage?.let { viewModel.stageRepository.hasStage(it) } ?: false

        // The indicator is hidden only when loading is explicitly true; a null or false value
        // leaves it as it is.
        if (viewModel.dealInput.isLoading == true) {
            viewModel.loadingIndicator.hide()
        }

        viewModel.analytics.dealEvents.trackDealCreated(
            isCustomPipeline = isCustomStage,
            deal = deal,
            hasValue = deal.value != 0.0,
            dealVisibilityType = defaultDealVisibility,
            openedFrom = viewModel.dealInput.source,
        )

        // A null label list counts as zero. A deal with three labels reports three edited entities
        // and none added.
        val labelsCount = deal.labelIds?.size ?: 0
        if (labelsCount > 0) {
            viewModel.analytics.feedbackEvents.trackFeedbackEntityChange(
                entitiesAdded = 0,
                entitiesEdited = labelsCount,
                entitiesType = AnalyticsEntityType.DEAL,
                viewId = "deal edit",
            )
        }

        viewModel.observeDealUpdates().update { deal }
    }
}
