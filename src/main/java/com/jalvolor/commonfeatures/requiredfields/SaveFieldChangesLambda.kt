package com.jalvolor.commonfeatures.requiredfields

import com.jalvolor.models.AnalyticsEntityType

class SaveFieldChangesLambda(
    private val viewModel: RequiredFieldsViewModel
) {
    /**
     * Each entity is saved only when its state is non-null, in the order deal, person,
     * organization. A null state skips both the save and its analytics event.
     */
    suspend operator fun invoke() {
        viewModel.dealState.value?.let { currentDeal ->
            viewModel.dealRepository.updateEntity(currentDeal)

            // Labels are compared as sets, so a reorder or a duplicate is not a change. A null
            // deal list differs from an empty one, and so does a missing snapshot.
            val labelsChanged =
                viewModel.dealSnapshotState.value?.labelIds?.toSet() != currentDeal.labelIds?.toSet()
            if (labelsChanged) {
                // The amounts are list sizes, so duplicates are counted. A missing snapshot
                // reports 0.
                viewModel.analytics.feedbackEvents.trackFeedbackEntityChange(
                    oldDataAmounts = viewModel.dealSnapshotState.value?.labelIds?.size ?: 0,
                    newDataAmounts = currentDeal.labelIds?.size ?: 0,
                    entityType = AnalyticsEntityType.DEAL,
                    uiContext = "required fields screen"
                )
            }
        }

        viewModel.personState.value?.let { currentPerson ->
            viewModel.personRepository.updateEntity(currentPerson)

            val labelsChanged =
                viewModel.personSnapshotState.value?.labelIds?.toSet() != currentPerson.labelIds.toSet()
            if (labelsChanged) {
                viewModel.analytics.feedbackEvents.trackFeedbackEntityChange(
                    oldDataAmounts = viewModel.personSnapshotState.value?.labelIds?.size ?: 0,
                    newDataAmounts = currentPerson.labelIds.size,
                    entityType = AnalyticsEntityType.PERSON,
                    uiContext = "required fields screen"
                )
            }
        }

        viewModel.organizationState.value?.let { currentOrganization ->
            viewModel.organizationRepository.updateEntity(currentOrganization)

            val labelsChanged =
                viewModel.organizationSnapshotState.value?.labelIds?.toSet() != currentOrganization.labelIds.toSet()
            if (labelsChanged) {
                viewModel.analytics.feedbackEvents.trackFeedbackEntityChange(
                    oldDataAmounts = viewModel.organizationSnapshotState.value?.labelIds?.size
                        ?: 0,
                    newDataAmounts = currentOrganization.labelIds.size,
                    entityType = AnalyticsEntityType.ORG,
                    uiContext = "required fields screen"
                )
            }
        }
    }
}
