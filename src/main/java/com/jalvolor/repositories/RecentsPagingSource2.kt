/*
 * Keeps the locally paged Activity2 list supplied from the remote source. A refresh asks the
 * repository to sync the recents. An append fetches the next 30 items, passes them to
 * saveListener, then invalidates the paging source factory so the local source reloads. Prepend
 * never fetches, and when offline every load reports that pagination has ended instead of failing.
 */
package com.jalvolor.repositories

import app.activity5.Activity2
import analytics3.CrashReporter
import analytics3.TimeHandledTrigger
import androidx.paging.ExperimentalPagingApi
import androidx.paging.InvalidatingPagingSourceFactory
import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.models.PageResponse
import com.jalvolor.utils.TimeRangeFormatter
import app.filters.ActivityRemoteSource
import java.io.IOException
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.HttpException

@OptIn(ExperimentalPagingApi::class)
class RecentsPagingSource2(
    private val recentsRepository: RecentsRepositoryImpl,
    private val remote: ActivityRemoteSource,
    private val type: String?,
    private val time:Int?,
    private val userId: Long?,
    private val timeFilterUtils: TimeRangeFormatter,
    private val pagingSourceFactory: InvalidatingPagingSourceFactory<Int, Activity2>,
    private val networkUtils: ConnectivityChecker,
    private val timeLogger: TimeHandledTrigger,
    private val saveListener: suspend (List<Activity2>?) -> Unit,
) : RemoteMediator<Int, Activity2>() {

    /**
     * Reports refresh failures that are not network errors, so they do not fail the load.
     */
    private val exceptionHandler = ExceptionLogger()

    /**
     * This is an item offset, not a page index: two loaded pages of 30 items each give a start of
     * 60.
     */
    private fun getPageNumber(state: PagingState<Int, Activity2>): Int {
        // The number of items already loaded is used as the start; it is 0 before anything is loaded.
        return state.pages.sumOf { it.data.size }
    }


    private suspend fun fetchRecents(state: PagingState<Int, Activity2>): PageResponse<List<Activity2>>? {
        val page = getPageNumber(state)
        val times = timeFilterUtils.formatTimeRange(time)
        // When formatTimeRange returns null, both date bounds are null.
        val result  = remote.getActivities(
            start = page,
            limit = 30,
            userId = userId,
            type = type,
            startDate = times?.first,
            endDate = times?.second,
            isDone = 0
        )
        // Runs before the result is checked, so the listener also receives null when the response
        // is null.
        saveListener(result?.data)
        return result
    }

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, Activity2>
    ): MediatorResult {

        // Reporting success here shows no error and stops further appends.
        if (!networkUtils.isConnected()) {
            return MediatorResult.Success(endOfPaginationReached = true)
        }

        return try {
            val endOfPaginationReached = when (loadType) {
                LoadType.REFRESH -> {
                    withContext(Dispatchers.IO) {
                        try {
                            recentsRepository.syncRecents()
                        } catch (e: Exception) {
                            // IOException and HttpException reach the outer catches and become
                            // MediatorResult.Error, and cancellation propagates. Any other
                            // exception is only logged, and the refresh still succeeds.
                            if (e is IOException || e is HttpException || e is CancellationException) throw e
                            exceptionHandler.handleException(coroutineContext, e)
                        }
                    }
                    // A refresh never ends pagination, so an append can follow it.
                    false
                }
                LoadType.PREPEND -> true
                LoadType.APPEND -> {
                    withContext(Dispatchers.IO) {
                        val recentsPagingResponse = fetchRecents(state)
                        // The invalidation comes after saveListener, so the reloaded local source
                        // can see the saved items.
                        pagingSourceFactory.invalidate()
                        // A null response, or a hasNextPage that is false or null, ends
                        // pagination.
                        recentsPagingResponse?.hasNextPage != true
                    }
                }
            }

            // Records the load time
            timeLogger.invokeOnce()
            MediatorResult.Success(endOfPaginationReached)

        } catch (e: IOException) {
            // Only these two exception types become errors; any other exception propagates to the
            // caller.
            MediatorResult.Error(e)
        } catch (e: HttpException) {
            MediatorResult.Error(e)
        }
    }

    /**
     * Called directly from load rather than installed in a coroutine context.
     */
    private class ExceptionLogger : AbstractCoroutineContextElement(CoroutineExceptionHandler),
        CoroutineExceptionHandler {

        override fun handleException(context: CoroutineContext, exception: Throwable) {
            CrashReporter.logError(exception)
        }
    }
}
