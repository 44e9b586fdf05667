/*
 * Drives Paging's remote mediator for the organization list. Each append asks the remote source
 * for the next window of organizations, sorted by name or by update time, and a refresh starts
 * again from the first window. Inside one transaction block the page is stored and, when a filter
 * id is set, each organization is linked to that filter. The currentPage counter is the only state
 * kept between calls, and it moves forward only after a window has been fetched and saved.
 */
package com.jalvolor.repositories

import analytics3.CrashReporter
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import app.data.repository.OrganizationFilterRepository
import app.filters.OrganizationRemoteSource
import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.models.FilterParameters
import com.jalvolor.models.SyncableItem
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Remote mediator that loads organizations page by page with server-side filtering,
 * saves them and records which organizations match the active filter.
 */
class OrganizationPagingSource(
    private val filterParameters: FilterParameters,
    private val organizationRemoteDatasource: OrganizationRemoteSource,
    private val organizationRepository: OrganizationRepository,
    private val filterOrganizationLocalDataSource: OrganizationFilterRepository,
    private val transactionManager: TransactionRunner,
    private val areContactsOrderedAlphabetically: Boolean
) : RemoteMediator<Int, SyncableItem<Long>>() {

    /**
     * Last page fetched and saved; an append asks for the one after it.
     */
    private var currentPage = 1

    private val errorHandler = object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) =
            CrashReporter.logError(exception)
    }

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, SyncableItem<Long>>
    ): MediatorResult {

        val page: Int
        when (loadType) {
            // The filter's stored members are dropped when page 1 is saved again, so organizations
            // that no longer match are not kept. This only happens when filterId is set.
            LoadType.REFRESH -> {
                currentPage = 1
                page = 1
            }
            // Nothing is ever loaded before the first page, so prepends end at once.
            LoadType.PREPEND -> return MediatorResult.Success(endOfPaginationReached = true)
            LoadType.APPEND -> {
                page = currentPage + 1
            }
        }

        // Offset from the page number: with pageSize 20, page 3 gives start 40 and limit 20.
        val start = ((page - 1) * state.config.pageSize)
        val limit = state.config.pageSize
        val endOfPaginationReached: Boolean = try {
            withContext(Dispatchers.IO + errorHandler) {
            val userId = filterParameters.userId
            val filterId = filterParameters.filterId
            val teamId = filterParameters.teamId
            // Only the sort order depends on the alphabetical setting; the first-character filter
            // is always left null.
            val sort = if (areContactsOrderedAlphabetically) "name ASC" else "update_time DESC"
            val response = organizationRemoteDatasource.listOrganizations(
                userId = userId,
                filterId = filterId,
                teamId = teamId,
                firstChar = null,
                start = start,
                limit = limit,
                sort = sort
            )

            transactionManager.runInTransaction {
                if (loadType == LoadType.REFRESH) {
                    // Clear filter-organization relationship for this filter
                    filterParameters.filterId?.let { filterOrganizationLocalDataSource.deleteFilterOrganizations(it) }
                }
                response.data.forEach { organization ->
                    organizationRepository.storeEntity(organization)
                    filterParameters.filterId?.let { filterOrganizationLocalDataSource.addOrganizationToFilter(organization, it) }
                }
            }

            // An empty page marks the end of pagination
            response.data.isEmpty()
        }
        } catch (e: CancellationException) {
            // Cancellation is rethrown so the calling coroutine stops instead of reporting a load
            // error.
            throw e
        } catch (e: Exception) {
            // Any other failure is reported and returned as an error result. currentPage is left
            // unchanged, so the next append asks for the same page again.
            CrashReporter.logError(e)
            return MediatorResult.Error(e)
        }
        // Reached only after success. After a refresh this is 1, so the next append fetches page
        // 2.
        currentPage = page

        return MediatorResult.Success(endOfPaginationReached = endOfPaginationReached)
    }
}
