/*
 * Contract for lead lists: plain lists by archived state, counts overall or since a timestamp,
 * per-person lookups with a limit, and a paged Flow.
 */
package app.data.repository

import androidx.paging.PagingData
import androidx.paging.RemoteMediator
import kotlinx.coroutines.flow.Flow
import app.lead2.Lead

interface LeadPagingRepository {
    suspend fun getLeads(archived: Boolean): List<Lead>
    suspend fun countLeadsUpdatedSince(timestamp: Long): Int
    suspend fun countLeads(): Int
    suspend fun getAllLeads(): List<Lead>
    /**
     * Every filter argument, the sort string and the mediator are nullable.
     */
    suspend fun pagedLeads(
        archived: Boolean,
        selectedFilterId: Long?,
        selectedUserId: Long?,
        selectedTeamId: Long?,
        sort: String?,
        remoteMediator: RemoteMediator<Int, Any>?
    ): Flow<PagingData<Lead>>

    suspend fun getLeadsForPersons(personRemoteIds: List<Long>, limit: Int): List<Lead>
}
