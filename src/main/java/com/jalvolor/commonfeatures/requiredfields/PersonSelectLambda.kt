/*
 * Sets the person's organization to the one fetched by id, or to null. Field values and
 * organization state are replaced only when no deal exists. Required fields are refreshed whenever
 * a person is present.
 */
package com.jalvolor.commonfeatures.requiredfields

suspend fun RequiredFieldsViewModel.personSelectLambda(organizationLocalId: Long?) {
    val organization = organizationLocalId?.let { organizationRepository.fetchByLocalId(localId = it) }
    val oldPerson = personState.value
    if (oldPerson != null) {
        val newPerson = oldPerson.copy().apply {
            setOrganization(organization)
        }
        val oldDeal = dealState.value
        // When a deal exists, its organization state and field values are kept.
        if (oldDeal == null) {
            clearFieldValues()
            organizationState.value = organization
        }
        personState.value = newPerson
        refreshRequiredFields(
            dealState.value,
            personState.value,
            organizationState.value
        )
    }
}
