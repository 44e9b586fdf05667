/*
 * Syncs one organization's or person's deals from the deal repository in pages of 200, only when
 * the device is connected. It tracks the next offset itself rather than using the paging state. A
 * refresh fetches from offset 0 and sets the offset to 200. Each append fetches at the current
 * offset and then moves it forward by 200. Prepend never fetches. The boolean from fetchPage
 * becomes the end-of-pagination flag.
 */
package com.jalvolor.repositories

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import com.jalvolor.common.util.ConnectivityChecker as NetworkUtils
import com.jalvolor.models.AnalyticsEntityType
import app.dortelin.DealLeadResult
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance

@OptIn(ExperimentalPagingApi::class)
class EntityPagingSource(
    private val entityLocalId: Long,
    private val entityType: AnalyticsEntityType,
    override val di: DI,
) : RemoteMediator<Int, DealLeadResult>(), DIAware {

    val organizationRepository: OrganizationRepository by instance()
    val personRepository: PersonRepository by instance()
    val dealRepository: DealRepository by instance()
    val networkUtils: NetworkUtils by instance()

    /**
     * Start of the next append page. It begins at 0, so an append before any refresh fetches from
     * 0.
     */
    private var offset = 0

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, DealLeadResult>,
    ): MediatorResult {
        // Offline: report the end of pagination without fetching anything.
        if (!networkUtils.isConnected()) {
            return MediatorResult.Success(true)
        }

        return when (loadType) {
            LoadType.REFRESH -> loadRefresh()
            LoadType.APPEND -> loadAppend()
            LoadType.PREPEND -> loadPrepend()
        }
    }

    private suspend fun loadAppend(): MediatorResult {
        val endReached = fetchPage(offset)
        val result = MediatorResult.Success(endReached)
        // The offset advances after the fetch whatever its result, so a refresh followed by two
        // appends fetches offsets 0, 200 and 400.
        offset += 200
        return result
    }

    private suspend fun loadPrepend(): MediatorResult {
        // Pages only grow forward from offset 0, so there is never anything before the first page.
        return MediatorResult.Success(true)
    }

    private suspend fun loadRefresh(): MediatorResult {
        val endReached = fetchPage(0)
        offset = 200
        return MediatorResult.Success(endReached)
    }

    // Fetches one page of deals for the entity; returns true when no further page exists.
    suspend fun fetchPage(startOffset: Int): Boolean {
        // Entity types other than ORG and PERSON fetch nothing and report that pagination has not
        // ended.
        return when (entityType) {
            AnalyticsEntityType.ORG -> {
                // A local entity that cannot be found also reports that pagination has not ended.
                val org = organizationRepository.getByLocalId(entityLocalId) ?: return false
                // A null response counts as not ended; only hasMore false ends pagination.
                dealRepository.getDealsByOrganization(org, startOffset, 200)?.hasMore == false
            }
            AnalyticsEntityType.PERSON -> {
                val person = personRepository.getByLocalId(entityLocalId) ?: return false
                dealRepository.getDealsByPerson(person, startOffset, 200)?.hasMore == false
            }

            else -> false
        }
    }
}
