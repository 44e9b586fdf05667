/*
 * Drives remote loading for a Paging 3 timeline of one entity by asking GetTimelinePageUseCase for
 * pages of 100. A refresh restarts at offset 0, and each append continues from nextOffset. A
 * prepend always reports the start as reached.
 */
package com.jalvolor.room.datasources

import androidx.paging.LoadType
import androidx.paging.PagingState
import androidx.paging.RemoteMediator
import com.jalvolor.common.util.ConnectivityChecker as NetworkUtils
import com.jalvolor.models.AnalyticsEntityType
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import usecase.GetTimelinePageUseCase

internal class TimelinePagingSource(
    override val di: DI,
    private val entityLocalId: Long,
    private val entityType: AnalyticsEntityType,
) : RemoteMediator<Int, TimelineRoom>(), DIAware {

    /**
     * Resolved from the Kodein container on first use, not at construction.
     */
    val getTimelinePageUseCase: GetTimelinePageUseCase by instance()
    val networkUtils: NetworkUtils by instance()

    /**
     * Offset of the next page to fetch; it lives only in this instance, so a new mediator starts
     * again at 0.
     */
    private var nextOffset = 0

    override suspend fun load(
        loadType: LoadType,
        state: PagingState<Int, TimelineRoom>
    ): MediatorResult {
        // When offline, every load type succeeds at once with the end reached, and nothing is
        // fetched.
        if (!networkUtils.isConnected()) {
            return MediatorResult.Success(endOfPaginationReached = true)
        }
        return when (loadType) {
            LoadType.REFRESH -> loadRefresh()
            LoadType.PREPEND -> loadPrepend()
            LoadType.APPEND -> loadAppend()
        }
    }

    private suspend fun loadAppend(): MediatorResult {
        val endOfPaginationReached =
            getTimelinePageUseCase.loadTimelinePage(
                offset = nextOffset,
                entityLocalId = entityLocalId,
                entityType = entityType, 100
            )
        // Advances by a full page even when the end was reached, and an exception from the use
        // case skips this step. After a refresh, two appends fetch 100 and 200, leaving 300.
        nextOffset += 100
        return MediatorResult.Success(endOfPaginationReached = endOfPaginationReached)
    }

    private suspend fun loadPrepend(): MediatorResult {
        // Prepending is not supported, so the start is always reported as reached
        return MediatorResult.Success(endOfPaginationReached = true)
    }

    private suspend fun loadRefresh(): MediatorResult {
        val endOfPaginationReached =
            getTimelinePageUseCase.loadTimelinePage(
                offset = 0,
                entityLocalId = entityLocalId,
                entityType = entityType, 100
            )
        // Resets the cursor so the next append fetches from 100, not from where earlier appends
        // left off.
        nextOffset = 100
        return MediatorResult.Success(endOfPaginationReached = endOfPaginationReached)
    }

    companion object
}
