/*
 * Loads one filter's people from a remote source into local storage whenever the Paging library
 * asks for more data. load picks the page: the next one after the counter on append, or page 1 on
 * refresh. loadRemote turns that page into an offset, fetches it on the IO dispatcher, and saves
 * the people and their filter links in one transaction run. The counter is the only state kept
 * between calls, and an empty page ends pagination.
 */
package com.jalvolor.repositories

import analytics3.CrashReporter
import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.models.FilterParameters
import com.jalvolor.models.SyncableItem
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import app.data.repository.PersonFilterRepository
import app.filters.PersonRemoteSource

@OptIn(ExperimentalPagingApi::class)
class PersonFilterPagingSource(
    private val filterParameters: FilterParameters,
    private val personRemoteDatasource: PersonRemoteSource,
    private val personRepository: PersonRepository,
    private val filterPersonsLocalDataSource: PersonFilterRepository,
    private val transactionManager: TransactionRunner,
    private val areContactsOrderedAlphabetically: Boolean,
) : RemoteMediator<Int, SyncableItem<Long>>() {

    /**
     * Sends any exception it is given to CrashReporter; it is added to the context of the remote
     * fetch below.
     */
    private val exceptionHandler = LoggingExceptionHandler(CoroutineExceptionHandler)

    /**
     * Number of the last page stored. REFRESH sets it back to 1, and APPEND raises it only after a
     * successful load.
     */
    private var pageNumber = 1

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, SyncableItem<Long>>
    ): MediatorResult {
        return when (loadType) {
            LoadType.PREPEND -> {
                // Prepending is not supported, so the end is reported immediately.
                MediatorResult.Success(endOfPaginationReached = true)
            }

            LoadType.APPEND -> {
                // The counter advances once the fetch succeeds, so each append asks for the page
                // after the last one loaded.
                val result = loadRemote(pageNumber + 1, state)
                // A failed append leaves the counter alone, so the next append asks for the same
                // page again.
                if (result is MediatorResult.Success) pageNumber += 1
                result
            }

            LoadType.REFRESH -> {
                // Refresh drops this filter's stored links when page 1 is saved again; with no
                // filter id nothing is deleted.
                pageNumber = 1
                loadRemote(pageNumber, state)
            }
        }
    }

    private suspend fun loadRemote(
        pageNumber: Int,
        params: PagingState<Int, SyncableItem<Long>>
    ): MediatorResult {
        // Pages are 1-based, so page 3 with a page size of 20 gives start 40 and limit 20.
        val start = (pageNumber - 1) * params.config.pageSize
        val limit = params.config.pageSize

        val isEmpty = try { withContext(Dispatchers.IO + exceptionHandler) {
            // Results are sorted by name ascending when contacts are ordered alphabetically,
            // otherwise by most recent update first.
            val response = personRemoteDatasource.fetchPersonPage(
                userId = filterParameters.userId,
                filterId = filterParameters.filterId,
                teamId = filterParameters.teamId,
                firstChar = null,
                start = start,
                limit = limit,
                sort = if (areContactsOrderedAlphabetically) "name ASC" else "update_time DESC"
            )
            // Clearing the old links and saving the new people are grouped in a single transaction
            // run.
            transactionManager.runInTransaction {
                if (pageNumber == 1) {
                    filterParameters.filterId?.let { filterId ->
                        filterPersonsLocalDataSource.deleteFilterPersons(filterId)
                    }
                }
                response.data.forEach { item ->
                    personRepository.saveInTransaction(item)
                    filterParameters.filterId?.let { filterId ->
                        filterPersonsLocalDataSource.addPersonToFilter(item, filterId)
                    }
                }
            }
            // Only a page with no items ends pagination; a short page that is not empty still
            // allows another append.
            response.data.isEmpty()
        } } catch (e: CancellationException) {
            // Cancellation is rethrown, so a cancelled load stops its coroutine instead of being
            // reported as an error.
            throw e
        } catch (e: Exception) {
            // Other failures are logged and returned as an Error result, and pageNumber stays
            // unchanged.
            CrashReporter.logError(e)
            return MediatorResult.Error(e)
        }

        return MediatorResult.Success(endOfPaginationReached = isEmpty)
    }

    /**
     * Coroutine context element, registered under the standard exception handler key, that reports
     * each exception it handles to CrashReporter.
     */
    class LoggingExceptionHandler(key: CoroutineExceptionHandler.Key) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CrashReporter.logError(exception)
        }
    }
}
