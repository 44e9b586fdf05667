/*
 * Fetches a person by local id and writes it into the view model's deal state, while choosing
 * which organization stays attached.
 */
package com.jalvolor.deal.presentation.edit

import kotlinx.coroutines.flow.update

class DealEditPersonUpdateLambda(
    private val viewModel: DealEditViewModel2,
    private val personLocalId: Long
) {

    suspend operator fun invoke() {
        val person = viewModel.activityRepository.getPerson(personLocalId)
        val dealState = viewModel.observeDealState()
        // update reruns this lambda if another writer changes the state before the swap lands.
        dealState.update { oldState ->
            // Keep the deal's named organization, otherwise fall back to the person's named one
            val organization = if (oldState?.organization?.name != null) {
                oldState.organization
            } else if (person?.organization?.name != null) {
                person.organization
            } else {
                null
            }

            // A null old state stays null, so nothing is set. A null person is still copied in and
            // clears the deal's person.
            oldState?.copy(person = person, organization = organization)
        }
    }
}
