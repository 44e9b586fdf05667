/*
 * Keeps leads in local storage and reads them back. The stores and the activity repository are
 * pulled lazily from the Kodein container. Writes go through saveLeads, which opens one
 * transaction per lead so the lead, its person and its organization are upserted together. List
 * reads take leads from the local paging store and fill in person and organization by local id.
 * getPagedLeads pairs a local paged query with a LeadPagingSource mediator that receives this
 * repository, the remote filter source and the transaction runner.
 */
package com.jalvolor.repositories

import androidx.paging.PagingData
import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.models.LeadSortOrder
import com.jalvolor.models.SelectedFilterData
import app.models.organization.Organization
import app.models.organization.Person
import kotlinx.coroutines.flow.Flow
import app.lead2.Lead
import app.data.repository.LeadFilterRepository
import app.data.repository.LeadPagingRepository
import app.data.repository.LeadRepository
import app.data.repository.OrganizationRepository
import app.data.repository.PersonRepository
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import app.filters.FilterRemoteSource

/**
 * Every dependency is a lazy Kodein delegate, so each is looked up on first use, not at
 * construction.
 */
class LeadRepository2(override val di: DI) : DIAware {
    private val localList: LeadPagingRepository by instance()
    private val localDetails: LeadRepository by instance()
    private val localFiltersRelations: LeadFilterRepository by instance()
    private val remote: FilterRemoteSource by instance()
    private val personLocalDatasource: PersonRepository by instance()
    private val organizationLocalDatasource: OrganizationRepository by instance()
    private val activityRepository: ActivityRepository by instance()
    private val transactionManager: TransactionRunner by instance()


    // Resolves the local id, stores the related person, organization and next activity, then the lead itself.
    private suspend fun saveLeadInTransaction(lead: Lead) {
        transactionManager.runInTransaction {
            lead.apply {
                // A lead with no local id gets one from a stored lead with the same remote id. If
                // jalvolorId is null or no match exists, id stays null.
                if (id == null) {
                    id = jalvolorId?.let { localDetails.getLeadByRemoteId(it) }?.id
                }
                person?.apply {
                    // The person's own organization is upserted before the person, and both before
                    // the lead row, inside one transaction.
                    organization?.apply {
                        organizationLocalDatasource.upsertSuspend(this)
                    }
                    personLocalDatasource.upsertPerson(this)
                }
                organization?.apply {
                    organizationLocalDatasource.upsertSuspend(this)
                }

                // Inside this apply, this is the next activity's remote id. When no stored
                // activity matches it, the lead's next-activity fields are left as they are.
                nextActivityId?.apply {
                    val nextActivity = activityRepository.getActivityByJalvolorId(this)
                    if (nextActivity != null) {
                        lead.nextActivity = nextActivity
                        // A missing start date or time keeps the lead's existing string rather
                        // than clearing it.
                        lead.nextActivityDate = nextActivity.startDate?.toString() ?: lead.nextActivityDate
                        lead.nextActivityTime = nextActivity.startDateTime?.utcTime?.toString() ?: lead.nextActivityTime
                    }
                }
            }
            // Saving inside the same runInTransaction block lets the lead row commit or fail
            // together with the upserts above.
            localDetails.saveLead(lead)
        }
    }

    suspend fun setLeadFilterArchived(filterJalvolorId: Long, isArchived: Boolean) {
        localFiltersRelations.setLeadFilterArchived(filterJalvolorId, isArchived)
    }

    /**
     * Person and organization are loaded one lead at a time, so a list of n leads costs up to 2n
     * lookups. A null id leaves the field untouched; a failed lookup sets it to null.
     */
    suspend fun loadLeads(isArchived: Boolean): List<Lead> {
        return localList.getLeads(isArchived).map { lead ->
            lead.personId?.let {
                val person: Person? = personLocalDatasource.getByLocalId(it)
                lead.person = person
            }
            lead.organizationId?.let {
                val organization: Organization? = organizationLocalDatasource.getByLocalId(it)
                lead.organization = organization
            }
            lead
        }
    }

    suspend fun getPagedLeads(
        isArchived: Boolean,
        selectedFilterId: Long?,
        selectedUserId: Long?,
        selectedTeamId: Long?,
        sortOrder: LeadSortOrder
    ): Flow<PagingData<Lead>> {
        // Both the local sort and the mediator's remote sort come from the same sortOrder, so the
        // two orders are meant to match.
        return localList.pagedLeads(
            archived = isArchived,
            selectedFilterId = selectedFilterId,
            selectedUserId = selectedUserId,
            selectedTeamId = selectedTeamId,
            sort = sortOrder.getLeadLocalSorting(),
            remoteMediator = LeadPagingSource(
                isArchived = isArchived,
                selectedFilterId = selectedFilterId,
                selectedUserId = selectedUserId,
                selectedTeamId = selectedTeamId,
                sortOrder = sortOrder.getLeadRemoteSorting(),
                remote = remote,
                repo = this@LeadRepository2,
                transactionManager = transactionManager
            )
        )
    }

    suspend fun getLeadsByPersonIds(personRemoteIds: List<Long>, limit: Int): List<Lead> {
        // Leads are selected by person remote ids, but related records are then loaded by the
        // lead's local ids.
        return localList.getLeadsForPersons(personRemoteIds, limit).map { lead ->
            lead.personId?.let {
                val person: Person? = personLocalDatasource.getByLocalId(it)
                lead.person = person
            }
            lead.organizationId?.let {
                val organization: Organization? = organizationLocalDatasource.getByLocalId(it)
                lead.organization = organization
            }
            lead
        }

    }

    suspend fun storeLeadsForFilter(data: List<Lead>, isArchived: Boolean, filterRemote: SelectedFilterData) {
        localFiltersRelations.addLeadsToFilter(data, isArchived, filterRemote)
    }


    /**
     * Each lead gets its own transaction. If one save throws, the leads saved before it stay
     * stored and the rest are skipped.
     */
    suspend fun saveLeads(leads: List<Lead>) {
        leads.forEach { lead ->
            saveLeadInTransaction(lead)
        }
    }
}
