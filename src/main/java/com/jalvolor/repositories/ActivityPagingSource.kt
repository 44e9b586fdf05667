/*
 * Pages Activity2 rows out of the local activity repository for Paging, forward only. load turns
 * the key into a start offset and a limit. fetchPage splits that window at the overdue-activity
 * count and reads it with getPage, getRange or both concatenated, all on the IO dispatcher.
 */
package com.jalvolor.repositories

import app.activity5.Activity2
import analytics3.CrashReporter
import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import app.data.repository.ActivityRepository as ActivityDataRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ActivityPagingSource(
    val local: ActivityDataRepository,
    val type: String?,
    val time: Int?,
    val userId: Long?,
    private val isForOverdueScreen: Boolean
) : PagingSource<Int, Activity2>() {
    /**
     * The anchor position is used directly as an item offset key, which load then handles as a
     * refresh from a nonzero key.
     */
    override fun getRefreshKey(state: PagingState<Int, Activity2>): Int? {
        return state.anchorPosition
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Activity2> {
        return try {
            var nextPageStart = params.key ?: 0
            val nextPageLimit: Int

            // A refresh at a nonzero key reloads everything from offset 0 through the key's page,
            // so earlier items stay in the list: key 40 with loadSize 20 becomes start 0, limit
            // 60.
            if (params is LoadParams.Refresh && nextPageStart != 0) {
                nextPageLimit = params.loadSize + nextPageStart
                nextPageStart = 0
            } else {
                nextPageLimit = params.loadSize
            }

            val items = withContext(Dispatchers.IO) {
                fetchPage(nextPageStart, nextPageLimit)
            }

            // prevKey is always null, so pages are only appended.
            LoadResult.Page(
                data = items,
                prevKey = null,
                nextKey = if (items.isNotEmpty()) {
                    // The next key is the offset just after the last row returned; an empty page
                    // ends paging.
                    nextPageStart + items.size
                } else {
                    null
                }
            )
        } catch (exception: Exception) {
            // Any exception is reported and returned as LoadResult.Error instead of being thrown.
            CrashReporter.logError(exception)

            LoadResult.Error(exception)
        }
    }

    // positions below countNotInRange are read with getPage, the rest with getRange
    private suspend fun fetchPage(
        nextPageStart: Int,
        nextPageLimit: Int
    ): List<Activity2> {
        // This count is read again for every page and splits positions between getPage and
        // getRange.
        val countNotInRange = local.getOverdueActivityCount(type, time, userId).toInt()

        // Offset past the overdue block: with count 10 and start 30 this gives 20.
        val pageStart = maxOf(nextPageStart - countNotInRange, 0)
        return when {
            // A window ending before the count uses only getPage, and a start at or past the count
            // uses only getRange with the shifted offset. Otherwise both lists are joined, each
            // read with the full limit.
            nextPageLimit + nextPageStart < countNotInRange -> getPage(nextPageStart, nextPageLimit)
            nextPageStart >= countNotInRange -> getRange(pageStart, nextPageLimit)
            else -> getPage(nextPageStart, nextPageLimit) + getRange(pageStart, nextPageLimit)
        }
    }

    private suspend fun getPage(offset: Int, limit: Int): List<Activity2> {
        return local.getActivitiesByType(type, time, userId, offset, limit, isForOverdueScreen = isForOverdueScreen)
    }

    private suspend fun getRange(offset: Int, limit: Int): List<Activity2> {
        return local.getActivitiesForPage(type, time, userId, offset, limit)
    }
}
