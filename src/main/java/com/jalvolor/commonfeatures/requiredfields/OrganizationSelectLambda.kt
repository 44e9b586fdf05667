/*
 * Sets the deal's organization to the fetched one, or to null for a null id. It then clears field
 * values, stores the organization and refreshes. Without a deal it does nothing.
 */
package com.jalvolor.commonfeatures.requiredfields

suspend fun RequiredFieldsViewModel.organizationSelectLambda(organizationLocalId: Long?) {
    val organization =
        organizationLocalId?.let { organizationRepository.fetchByLocalId(localId = it) }
    val oldDeal = dealState.value
    if (oldDeal != null) {
        val newDeal = oldDeal.copy().apply {
            setOrganization(organization)
        }
        clearFieldValues()
        organizationState.value = organization
        dealState.value = newDeal
        refreshRequiredFields(
            dealState.value,
            personState.value,
            organizationState.value
        )
    }
}
