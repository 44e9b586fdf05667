/*
 * Pages deals for one stage from the remote deal source into local storage for the Paging library,
 * keyed by a page counter kept in currentPage. Each load turns the load type into a page number
 * and then into a start offset. It fetches that page either by team or by stage with the filter
 * and user options, and stores every returned deal inside one runInTransaction block. A refresh
 * also clears the filter's deal links in that block, and the counter moves forward only after a
 * load succeeds.
 */
package com.jalvolor.repositories

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.models.Deal
import com.jalvolor.models.FilterParameters
import com.jalvolor.models.SyncableItem
import analytics3.CrashReporter
import app.data.repository.DealFilterRepository
import app.data.repository.DealRepository
import app.data.repository.OrganizationRepository
import app.data.repository.PersonRepository
import app.filters.DealRemoteSource
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@OptIn(ExperimentalPagingApi::class)
class DealPagingSource(
    private val stageId: Long,
    private val filterParameters: FilterParameters,
    private val dealRemoteDataSource: DealRemoteSource,
    private val dealLocalDatasource: DealRepository,
    private val organizationDatasource: OrganizationRepository,
    private val personLocalDatasource: PersonRepository,
    private val filterDealsDataSource: DealFilterRepository,
    private val transactionManager: TransactionRunner,
) : RemoteMediator<Int, SyncableItem<Long>>() {
    private val exceptionHandler = DealPagingExceptionHandler(CoroutineExceptionHandler)
    /**
     * Last page number that was stored successfully. It is reset to 1 on refresh and left
     * unchanged when a load fails, so a failed append asks for the same page again.
     */
    private var currentPage = 1

    // Stores the deal together with its organization and person records.
    private suspend fun persistDeal(deal: Deal) {
        deal.organization?.let { organization -> organizationDatasource.upsertSuspend(organization) }
        // The person's organization is upserted separately, so it is stored even when it differs
        // from the deal's own organization.
        deal.person?.organization?.let { organization -> organizationDatasource.upsertSuspend(organization) }
        deal.person?.let { person -> personLocalDatasource.upsertPerson(person) }
        dealLocalDatasource.saveDeal(deal)
    }

    override suspend fun load(loadType: LoadType, state: PagingState<Int, SyncableItem<Long>>): MediatorResult {
        val offset: Int = when (loadType) {
            LoadType.REFRESH -> {
                // A refresh removes this filter's stored deal links when the new first page is
                // saved, so links from an earlier pass don't survive next to it.
                currentPage = 1
                currentPage
            }
            LoadType.PREPEND -> {
                // Prepend is never fetched; pages only grow from the first one.
                return MediatorResult.Success(endOfPaginationReached = true)
            }
            LoadType.APPEND -> {
                currentPage + 1
            }
        }

        val limit = state.config.pageSize

        // Converts the page number to a zero-based start, for example page 3 with pageSize 20
        // gives 40, and page 1 gives 0.
        val itemsBefore = (offset - 1) * limit

        val result = try {
            withContext(Dispatchers.IO + exceptionHandler) {
            // everyone is 1 only when no filter, user or team narrows the request; otherwise it is
            // null.
            val getDealsByApi = if (filterParameters.filterId == null && filterParameters.userId == null && filterParameters.teamId == null) 1 else null

            // A team request takes no filterId or userId, so those parameters are ignored whenever
            // teamId is set.
            val dealsResponse = if (filterParameters.teamId == null) {
                dealRemoteDataSource.getDealsByStage(
                    stageId = stageId,
                    start = itemsBefore,
                    filterId = filterParameters.filterId,
                    everyone = getDealsByApi,
                    userId = filterParameters.userId,
                    limit = limit,
                )
            } else {
                dealRemoteDataSource.getDealsByTeam(
                    stageId = stageId,
                    start = itemsBefore,
                    teamId = filterParameters.teamId,
                    limit = limit,
                )
            }

            transactionManager.runInTransaction {
                if (loadType == LoadType.REFRESH) {
                    // With a null filterId there are no links to clear, so nothing is deleted.
                    filterParameters.filterId?.let { filterId -> filterDealsDataSource.deleteFilterDeals(filterId) }
                }
                // A null data list or null entries are skipped.
                dealsResponse.data.orEmpty().filterNotNull().forEach { deal ->
                    persistDeal(deal)
                    filterParameters.filterId?.let { filterId -> filterDealsDataSource.addDealToFilter(deal, filterId) }
                }
            }
            dealsResponse
            }
        } catch (e: Exception) {
            // Cancellation is rethrown so it stops the coroutine instead of being reported as a
            // paging error.
            if (e is CancellationException) throw e
            CrashReporter.logError(e)
            return MediatorResult.Error(e)
        }
        currentPage = offset

        // Pagination ends only on a null or empty page; a short page that is not empty still leads
        // to one more append.
        return MediatorResult.Success(result.data.isNullOrEmpty())
    }

    /**
     * Logs any exception handed to it through the coroutine context. It is registered under the
     * CoroutineExceptionHandler key, which makes it the context's exception handler.
     */
    private class DealPagingExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CrashReporter.logError(exception)
        }
    }
}
