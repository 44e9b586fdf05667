/*
 * Acts as a Paging RemoteMediator for recent activities: it fetches pages from a remote source and
 * passes each page's items to a save listener instead of returning them. An offset counter,
 * loadedCount, is the position sent to the remote call and grows by each page's item count, so
 * every refresh must reset it before the first page is loaded. A refresh first syncs recents
 * through the repository, logging unexpected failures and continuing, then loads from offset zero.
 * I/O and HTTP failures become MediatorResult.Error, and a missing connection ends pagination
 * without an error.
 */
package com.jalvolor.repositories

import androidx.paging.ExperimentalPagingApi
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.models.PageResponse
import com.jalvolor.models.SyncableItem
import com.jalvolor.utils.TimeRangeFormatter
import app.activity5.Activity2
import java.io.IOException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import analytics3.CrashReporter
import app.filters.ActivityRemoteSource
import retrofit2.HttpException

/**
 * Recents Paging Source
 *
 *  Handles pagination for Recents and hands every page loaded from the network to the save listener.
 */
@OptIn(ExperimentalPagingApi::class)
class RecentsPagingSource(
    private val recentsRepository: RecentsRepositoryImpl,
    private val remote: ActivityRemoteSource,
    private val type: String?,
    private val time: Int?,
    private val userId: Long?,
    private val timeFilterUtils: TimeRangeFormatter,
    private val networkUtils: ConnectivityChecker,
    private val saveListener: suspend (List<Activity2>?) -> Unit,
) : RemoteMediator<Int, SyncableItem<Long>>() {

    /**
     * Offset of the next page, not a page index: after a refresh that receives 20 items, the next
     * append requests position 20.
     */
    private var loadedCount: Int = 0
    /**
     * Used only in the refresh path, to report sync failures to CrashReporter without stopping the
     * load.
     */
    private val exceptionHandler: CoroutineExceptionHandler = LoggingExceptionHandler(CoroutineExceptionHandler)

    private class LoggingExceptionHandler(key: CoroutineContext.Key<*>) : AbstractCoroutineContextElement(key),
        CoroutineExceptionHandler {
        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CrashReporter.logError(exception)
        }
    }

    /**
     * Loads recents from the remote source. A refresh starts again from the first page;
     * prepending is not supported.
     */
    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, SyncableItem<Long>>
    ): MediatorResult {
        // Reporting success with the end reached stops further appends offline instead of showing
        // an error state.
        if (!networkUtils.isConnected()) {
            return MediatorResult.Success(endOfPaginationReached = true)
        }

        try {
            return when (loadType) {
                LoadType.REFRESH -> {
                    withContext(Dispatchers.IO) {
                        try {
                            recentsRepository.syncRecents()
                        } catch (e: Exception) {
                            // These are rethrown so the outer catches turn I/O and HTTP failures
                            // into MediatorResult.Error and cancellation keeps propagating; any
                            // other sync failure is only logged.
                            if (e is IOException || e is HttpException || e is CancellationException) throw e
                            exceptionHandler.handleException(coroutineContext, e)
                        }
                        // The reset must come before loadPage, otherwise a refresh would continue
                        // from the previous offset.
                        setLoadedCount(0)

                        val response = loadPage(state)
                        // A null response or a null hasNextPage both count as the end of
                        // pagination.
                        MediatorResult.Success(endOfPaginationReached = response?.hasNextPage != true)
                    }
                }

                LoadType.PREPEND -> MediatorResult.Success(endOfPaginationReached = true)

                LoadType.APPEND -> {
                    withContext(Dispatchers.IO) {
                        val response = loadPage(state)
                        MediatorResult.Success(endOfPaginationReached = response?.hasNextPage != true)
                    }
                }
            }
        } catch (e: IOException) {
            // handle I/O errors
            return MediatorResult.Error(e)
        } catch (e: HttpException) {
            // handle non-200 http codes
            return MediatorResult.Error(e)
        }
    }

    /**
     * Loads a page from the remote source, passes its items to the save listener
     * and advances the loaded count by their number.
     */
    private suspend fun loadPage(state: PagingState<Int, SyncableItem<Long>>): PageResponse<List<Activity2>>? {
        val page = loadedCount
        // With no time range, both dates are sent as null.
        val (startTime, endTime) = timeFilterUtils.formatTimeRange(time) ?: (null to null)

        val response = remote.getActivities(
            page,
            state.config.pageSize,
            userId,
            type = type,
            startDate = startTime,
            endDate = endTime,
            isDone = 0
        )
        val activities = response?.data
        // The listener is called even when the response or its data is null.
        saveListener.invoke(activities)
        // A null or empty page leaves the offset unchanged.
        loadedCount += activities?.size ?: 0

        return response
    }

    /**
     * Sets the loaded count.
     *
     * Loaded count is used to reference offset for pagination.
     */
    fun setLoadedCount(count: Int) {
        loadedCount = count
    }
}
