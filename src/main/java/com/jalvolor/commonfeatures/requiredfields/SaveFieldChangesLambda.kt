/*
 * Saves the deal, person and organization edits held by the view model, in that order, and reports
 * label changes to analytics. Each entity goes through the same steps. Its current state is
 * written to its repository. Its label ids are compared as sets against the stored snapshot. When
 * the sets differ, the old and new label counts are tracked.
 */
package com.jalvolor.commonfeatures.requiredfields

import com.jalvolor.models.AnalyticsEntityType

class SaveFieldChangesLambda(
    private val viewModel: RequiredFieldsViewModel
) {
    suspend operator fun invoke() {
        // A null state skips this entity entirely, so neither the repository update nor the
        // analytics call happens for it.
        viewModel.dealItemState.value?.let { currentDeal ->
            viewModel.dealRepository.updateEntity(currentDeal)

            // Sets ignore order and duplicates, so a snapshot of [3, 1] and a current list of [1,
            // 3, 3] count as unchanged. A null snapshot compared against an empty list counts as a
            // change.
            val labelsChanged =
                viewModel.dealSnapshot.value?.labelIds?.toSet() != currentDeal.labelIds?.toSet()
            if (labelsChanged) {
                viewModel.analyticsManager.feedbackEvents.trackFeedbackEntityChange(
                    oldCount = viewModel.dealSnapshot.value?.labelIds?.size ?: 0,
                    newCount = currentDeal.labelIds?.size ?: 0,
                    entityType = AnalyticsEntityType.DEAL,
                    context = "required fields screen"
                )
            }
        }

        viewModel.personItemState.value?.let { currentPerson ->
            viewModel.personRepository.updateEntity(currentPerson)

            val labelsChanged =
                viewModel.personSnapshot.value?.labelIds?.toSet() != currentPerson.labelIds.toSet()
            if (labelsChanged) {
                viewModel.analyticsManager.feedbackEvents.trackFeedbackEntityChange(
                    oldCount = viewModel.personSnapshot.value?.labelIds?.size ?: 0,
                    newCount = currentPerson.labelIds.size,
                    entityType = AnalyticsEntityType.PERSON,
                    context = "required fields screen"
                )
            }
        }

        viewModel.organizationItemState.value?.let { currentOrganization ->
            viewModel.organizationRepository.updateEntity(currentOrganization)

            val labelsChanged =
                viewModel.organizationSnapshot.value?.labelIds?.toSet() != currentOrganization.labelIds.toSet()
            if (labelsChanged) {
                viewModel.analyticsManager.feedbackEvents.trackFeedbackEntityChange(
                    oldCount = viewModel.organizationSnapshot.value?.labelIds?.size
                        ?: 0,
                    newCount = currentOrganization.labelIds.size,
                    entityType = AnalyticsEntityType.ORG,
                    context = "required fields screen"
                )
            }
        }
    }
}
