package com.jalvolor.room.datasources

import com.jalvolor.models.Deal
import app.models.organization.Organization
import app.models.organization.Person
import filter.DealFilterRoom
import filter.OrganizationFilterRoom
import filter.PersonFilterRoom
import app.data.repository.DealFilterRepository
import app.data.repository.OrganizationFilterRepository
import app.data.repository.PersonFilterRepository

/**
 * Filter link repositories backed by [RemoteFilterDeletionSource].
 */
class FilterLinksAdapter(
    private val dao: RemoteFilterDeletionSource
) : OrganizationFilterRepository,
    PersonFilterRepository,
    DealFilterRepository {


    /**
     * A person with no jalvolorId has no remote links, so nothing is deleted.
     */
    override suspend fun removePersonFromFilters(person: Person) {
        person.jalvolorId?.let { jalvolorId ->
            dao.deletePersonByRemoteId(jalvolorId)
        }
    }

    /**
     * The `?: return` runs before the DAO call, so a deal without a jalvolorId is never linked
     * and the call returns silently.
     */
    override suspend fun addDealToFilter(deal: Deal, filterId: Long) {
        dao.deleteDealFilter(
            DealFilterRoom(
                filterRemoteId = filterId,
                dealRemoteId = deal.jalvolorId ?: return
            )
        )
    }

    /**
     * Removes every deal link of the filter from filters_deal.
     */
    override suspend fun deleteFilterDeals(filterRemoteId: Long) {
        dao.deleteFilterRecordByRemoteId(filterRemoteId)
    }

    /**
     * An organization without a jalvolorId is skipped before anything is written.
     */
    override suspend fun addOrganizationToFilter(organization: Organization, filterId: Long) {
        dao.deleteOrgFilter(
            OrganizationFilterRoom(
                filterRemoteId = filterId,
                organizationRemoteId = organization.jalvolorId ?: return
            )
        )
    }

    /**
     * Removes every person link of the filter from filters_person.
     */
    override suspend fun deleteFilterPersons(filterRemoteId: Long) {
        dao.deleteFilterByRemoteId(filterRemoteId)
    }

    /**
     * A person without a jalvolorId is skipped before anything is written.
     */
    override suspend fun addPersonToFilter(person: Person, filterId: Long) {
        dao.deletePersonFilter(
            PersonFilterRoom(
                filterRemoteId = filterId,
                personRemoteId = person.jalvolorId ?: return
            )
        )
    }

    override suspend fun removeDealFromFilters(deal: Deal) {
        deal.jalvolorId?.let { dealRemoteId ->
            dao.deleteDealByRemoteId(dealRemoteId)
        }
    }

    /**
     * Removes every organization link of the filter from filters_org.
     */
    override suspend fun deleteFilterOrganizations(filterRemoteId: Long) {
        dao.deleteFilterLinkByRemoteId(filterRemoteId)
    }

    override suspend fun removeOrganizationFromFilters(organization: Organization) {
        organization.jalvolorId?.let { orgRemoteId ->
            dao.deleteOrgByRemoteId(orgRemoteId)
        }
    }
}
