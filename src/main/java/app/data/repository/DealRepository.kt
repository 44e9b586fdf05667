/*
 * Contract for deal storage and queries, with non-suspending reads and writes by local or remote
 * id next to suspending lookups, counts, saves and deletes. UI lists come as paged Flows driven by
 * a caller-supplied RemoteMediator: by stage with optional filter, user and team, or by
 * organization or person as DealLeadResult rows. Aggregates include a person's deal value in a
 * given default currency, section summaries for an entity and per-user focus stats.
 */
package app.data.repository

import androidx.paging.PagingData
import androidx.paging.RemoteMediator
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.Currency
import com.jalvolor.models.Deal
import com.jalvolor.models.DealStatus
import com.jalvolor.models.LoadState
import com.jalvolor.models.PersonDealSummary
import com.jalvolor.models.SyncableItem
import app.deals.models.DealFocusSubModel
import app.dortelin.DealLeadResult
import app.dortelin.SalesSummary
import kotlinx.coroutines.flow.Flow

interface DealRepository {
    /**
     * updateDeal, saveSyncedDeal and the two getBy lookups are not suspending, so they run on the
     * caller's thread; the suspending forms below can be called from coroutines.
     */
    fun updateDeal(entity: Deal)
    fun saveSyncedDeal(entity: Deal)
    fun getByLocalId(localId: Long): Deal?
    fun getByRemoteId(remoteId: Long): Deal?
    suspend fun getDealSectionState(
        entityId: Long,
        entityType: AnalyticsEntityType,
        status: DealStatus?,
        section: Int
    ): SalesSummary?

    suspend fun getAllDeals(): List<Deal>
    suspend fun countDeals(): Int
    suspend fun getDealsToHardDelete(hardDeleteTimestampInMilliseconds: Long): List<Deal>
    suspend fun findByJalvolorId(jalvolorId: Long): Deal?

    suspend fun findByLocalId(localId: Long): Deal?
    suspend fun getDealValueForPerson(
        defaultCurrency: Currency,
        personLocalId: Long
    ): PersonDealSummary?

    suspend fun getDealsByPersonLocalId(personLocalId: Long): List<Deal>
    suspend fun saveDeal(deal: Deal)
    suspend fun getDealsByPipelineLocalId(pipelineLocalId: Long): List<Deal>
    suspend fun getDealsByOrganizationLocalId(organizationLocalId: Long): List<Deal>
    suspend fun isDealArchived(id: Long): Boolean
    suspend fun countDealsModifiedAfter(timestamp: Long): Int
    fun observeDeal(dealLocalId: Long): Flow<Deal?>

    /**
     * filterId, userId and teamId are nullable, so each can be left out; the mediator pages with
     * Int keys over SyncableItem<Long> rows.
     */
    fun pagedDealsByStage(
        stageId: Long,
        filterId: Long?,
        userId: Long?,
        teamId: Long?,
        remoteMediator: RemoteMediator<Int, SyncableItem<Long>>
    ): Flow<PagingData<Deal>>

    suspend fun saveDeals(deals: List<Deal>)

    suspend fun isDealPresent(id: Long): Boolean
    suspend fun fetchDealsByPersonIds(personRemoteIds: List<Long>, limit: Int): List<Deal>

    fun pagedDealsByOrganization(
        organizationLocalId: Long,
        mediator: RemoteMediator<Int, DealLeadResult>
    ): Flow<PagingData<DealLeadResult>>

    fun pagedDealsByPerson(
        personLocalId: Long,
        mediator: RemoteMediator<Int, DealLeadResult>
    ): Flow<PagingData<DealLeadResult>>

    suspend fun saveDealLocally(deal: Deal)

    /**
     * Unlike fetchDealsByPersonIds, userId may be null and the result is wrapped in LoadState.
     */
    suspend fun fetchDealsForUser(userId: Long?, limit: Int): LoadState<List<Deal>>

    fun observeUserDealStats(authenticatedUserID: Long?): Flow<List<DealFocusSubModel>>

    /**
     * Removes the deal that has this remote id, as the recents change feed reports it deleted.
     */
    suspend fun delete(jalvolorId: Long)
}
