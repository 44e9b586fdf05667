/*
 * Reads leads from a Room DAO and turns each stored LeadRoom row into a domain Lead through
 * resolveLead, passing the user's default organization and person visibility read from
 * SelfStorage. The list methods resolve with the person, organization and custom field
 * repositories. The paged path passes null for all three. pagedLeads looks up the saved filter and
 * the allowed owner ids once, before it builds the Pager, so every PagingSource the factory
 * creates reuses those values. createPagingSource then picks one of three DAO queries from them.
 */
package com.jalvolor.room.datasources

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import androidx.paging.PagingSource
import androidx.paging.RemoteMediator
import androidx.paging.map
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.FilterScope
import com.jalvolor.models.LeadFilter
import com.jalvolor.room.entities.lead.LeadRoom
import com.jalvolor.room.entities.lead.resolveLead
import app.customfields2.LeadDao3
import app.lead2.Lead
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import app.data.repository.CustomFieldRepository
import app.data.repository.LeadPagingRepository
import app.data.repository.OrganizationRepository
import app.data.repository.PersonRepository
import app.data.repository.SavedFilterRepository
import app.data.repository.TeamRepository

class LeadRoomDatasource(
    private val dao: LeadDao3,
    private val userSelf: SelfStorage,
    private val personLocalDatasource: PersonRepository,
    private val organizationLocalDatasource: OrganizationRepository,
    private val customFieldsLocalDataSource: CustomFieldRepository,
    private val teamsLocalDatasource: TeamRepository,
    private val filtersLocalDataSource: SavedFilterRepository
) : LeadPagingRepository {

    override suspend fun getLeads(archived: Boolean): List<Lead> {
        // The visibility defaults are read inside the lambda, so SelfStorage is queried twice per
        // row rather than once per call.
        return dao.getAllByArchived(archived).map { roomLead ->
            val orgDefaultVisibility = userSelf.getInt("default.visibility.organization")
            val personDefaultVisibility = userSelf.getInt("default.visibility.person")
            roomLead.resolveLead(
                orgDefaultVisibility,
                personDefaultVisibility,
                personLocalDatasource,
                organizationLocalDatasource,
                customFieldsLocalDataSource
            )
        }
    }

    override suspend fun countLeadsUpdatedSince(timestamp: Long): Int {
        return dao.countUpdatedSince(timestamp)
    }

    override suspend fun getAllLeads(): List<Lead> {
        return dao.getAll().map { roomLead ->
            val orgDefaultVisibility = userSelf.getInt("default.visibility.organization")
            val personDefaultVisibility = userSelf.getInt("default.visibility.person")
            roomLead.resolveLead(
                orgDefaultVisibility,
                personDefaultVisibility,
                personLocalDatasource,
                organizationLocalDatasource,
                customFieldsLocalDataSource
            )
        }
    }

    override suspend fun countLeads(): Int {
        return dao.count()
    }

    override suspend fun pagedLeads(
        archived: Boolean,
        selectedFilterId: Long?,
        selectedUserId: Long?,
        selectedTeamId: Long?,
        sort: String?,
        remoteMediator: RemoteMediator<Int, Any>?
    ): Flow<PagingData<Lead>> {
        // A null selectedFilterId skips the lookup and leaves filter null. A lookup that finds
        // nothing also yields null, and the pager then falls through to the owner or unfiltered
        // query.
        val filter = selectedFilterId?.let { getFilterById(it) }
        // ownerIds stays null only when neither a user nor a team is selected. A selected team
        // that cannot be found gives an empty list, not null, so the owner-based query is still
        // chosen.
        val ownerIds =
            if (selectedUserId != null || selectedTeamId != null) resolveAllowedUserIds(
                selectedUserId,
                selectedTeamId
            ) else null

        // The first load asks for 75 items and later loads ask for 100. A further load starts when
        // the user scrolls within 25 items of a loaded edge, and placeholders let the list show
        // its full size before the items arrive.
        val pager = Pager(
            config = PagingConfig(
                pageSize = 100,
                prefetchDistance = 25,
                enablePlaceholders = true,
                initialLoadSize = 75
            ),
            pagingSourceFactory = { createPagingSource(filter, archived, sort, ownerIds) },
            remoteMediator = remoteMediator
        )
        val roomFlow = pager.flow
        // flowOn moves only the upstream Pager flow onto the IO dispatcher. The map below runs in
        // the collector's context and reads the visibility defaults once per emitted PagingData,
        // not once per item.
        return roomFlow.flowOn(Dispatchers.IO)
            .map { pagingData ->
                val orgDefaultVisibility = userSelf
                    .getInt("default.visibility.organization")
                val personDefaultVisibility = userSelf
                    .getInt("default.visibility.person")

                // The paging source is typed as Any, so an item may already be a Lead. Any item
                // that is neither a Lead nor a LeadRoom makes the cast throw ClassCastException.
                pagingData.map { roomLead ->
                    if (roomLead is Lead) {
                        roomLead
                    } else {
                        (roomLead as LeadRoom).resolveLead(
                            orgDefaultVisibility,
                            personDefaultVisibility,
                            null, null, null
                        )
                    }
                }
            }
    }

    override suspend fun getLeadsForPersons(
        personRemoteIds: List<Long>,
        limit: Int
    ): List<Lead> {
        return dao.byPersonIds(personRemoteIds, limit).map { roomLead ->
            val orgDefaultVisibility = userSelf.getInt("default.visibility.organization")
            val personDefaultVisibility = userSelf.getInt("default.visibility.person")
            roomLead.resolveLead(
                orgDefaultVisibility,
                personDefaultVisibility,
                personLocalDatasource,
                organizationLocalDatasource,
                customFieldsLocalDataSource
            )
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun createPagingSource(
        filter: LeadFilter?,
        archived: Boolean,
        sort: String?,
        ownerIds: List<Long>?
    ): PagingSource<Int, Any> {
        // The branches are checked in order. If both a filter and a selected user are given, only
        // pagedLeadsByFilter runs and the owner ids are ignored. The cast is unchecked because the
        // three DAO sources are treated as one PagingSource<Int, Any>.
        return when {
            // Filter takes precedence
            filter != null -> dao.pagedLeadsByFilter(
                archived, filter.localId, sort
            )

            // Standard owner-based filtering
            ownerIds != null -> dao.pagedLeadsByOwners(
                archived, ownerIds, sort
            )

            // Fallback: no filter or owner restriction
            else -> dao.pagedLeads(
                archived, sort
            )
        } as PagingSource<Int, Any>
    }

    suspend fun getFilterById(selectedFilterId: Long): LeadFilter? {
        return filtersLocalDataSource.getSavedFilter(selectedFilterId, FilterScope.FILTER)
    }

    suspend fun resolveAllowedUserIds(
        selectedUserId: Long?,
        selectedTeamId: Long?
    ): List<Long> {
        // A selected user wins over a selected team. For example, user 5 with team 9 gives [5] and
        // the team is never read.
        return when {
            selectedUserId != null -> listOf(selectedUserId)
            selectedTeamId != null -> teamsLocalDatasource
                .getTeamById(selectedTeamId)
                ?.getUserIds()
                ?: emptyList()

            else -> emptyList()
        }
    }
}
