/*
 * Refreshes a deal from the remote service by its local id, falling back to the stored copy, and
 * replaces its organization and person with refreshed records. fetchDeal reads the local deal,
 * fetches it remotely by jalvolorId, and acts on the returned status code. If a deal is fetched,
 * applyRelatedData attaches the organization and person looked up in their repositories. loadDeal
 * and saveDeal pass straight through to the deal repository.
 */
package com.jalvolor.deal.presentation.detail

import app.models.organization.Organization
import app.models.organization.Person
import com.jalvolor.models.Deal
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.repositories.SyncRepository
import com.jalvolor.utils.FeatureToggle

class DealSynchronizer(
    private val organizationRepository: OrganizationRepository,
    private val personRepository: PersonRepository,
    private val dealRepository: DealRepository,
    private val pipelinesRepository: SyncRepository,
    private val testUtils: FeatureToggle
) {
    suspend fun fetchDeal(sqlId: Long): Deal? {
        val localDeal = dealRepository.getByLocalId(sqlId)
        // Without a local deal or a jalvolorId no fetch happens; status 0 then falls through and
        // returns localDeal, which may itself be null.
        val (openedDeal, statusCode) = localDeal?.jalvolorId?.let { jalvolorId ->
            dealRepository.fetchDealByJalvolorId(jalvolorId)
        } ?: null to 0
        // 404 and 410 mean the deal is gone, but when testUtils.isEnabled is true these codes fall
        // through to returning the local deal.
        val isInvalidStatus = statusCode == 404 || statusCode == 410
        val isForbiddenAccess = statusCode == 403
        if (openedDeal == null) {
            if (isInvalidStatus && testUtils.isEnabled.not()) {
                return null
            } else if (isForbiddenAccess && testUtils.isEnabled.not()) {
                // The deal is no longer accessible: drop the local copy and reset the pipelines
                dealRepository.deleteDeal(localDeal)
                pipelinesRepository.reset()

                return null
            }

            // Reached for any other status without a fetched deal, such as 500 or 0. It is also
            // reached for 403, 404 or 410 while the toggle is enabled.
            return localDeal
        }
        // An organization without an id ends up as null on the deal.
        val organization = openedDeal.organization?.let {
            it.id?.let { id -> organizationRepository.refreshOrganization(id, it) }
        }
        // If the repository returns null, the person embedded in the fetched deal is kept. A
        // person with no id is dropped.
        val person = openedDeal.person?.let { basePerson ->
            basePerson.id?.let {
                personRepository.fetchByRemoteId(it, basePerson) ?: basePerson
            }
        }

        applyRelatedData(openedDeal, organization, person)

        return openedDeal
    }

    suspend fun loadDeal(sqlId: Long): Deal? = dealRepository.getByLocalId(sqlId)

    suspend fun saveDeal(deal: Deal) {
        dealRepository.updateEntity(deal)
    }

    /**
     * Both fields are overwritten, so null lookup results clear them on the deal.
     */
    private fun applyRelatedData(
        openedDeal: Deal,
        organization: Organization?,
        person: Person?
    ) {
        openedDeal.organization = organization
        openedDeal.person = person
    }
}
