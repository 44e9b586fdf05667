/*
 * Loads notifications for the Paging library, using integer offsets as keys and fetching each page
 * from the remote source on the IO dispatcher. A refresh without a key returns an empty page whose
 * next key is 0, so the first real data arrives through the following append. A keyed refresh
 * refetches from offset 0 up to the key plus the load size, and each later key advances by the
 * number of items received.
 */
package com.jalvolor.mentions.and.comments.notifications.business.data

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.filters.NotificationRemoteSource
import com.jalvolor.models.NotificationItem
import com.jalvolor.models.PageResponse
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NotificationPagingSource(
    private val remote: NotificationRemoteSource
) : PagingSource<Int, NotificationItem>() {

    override val keyReuseSupported: Boolean = true

    override fun getRefreshKey(state: PagingState<Int, NotificationItem>): Int? {
        // The anchor position is returned as the key, and load treats a refresh key as the count
        // of items to cover again from offset 0.
        return state.anchorPosition
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, NotificationItem> {
        return try {
            if (params is LoadParams.Refresh && params.key == null) {
                LoadResult.Page(
                    data = emptyList(),
                    prevKey = null,
                    nextKey = 0,
                    itemsAfter = 3
                )
            } else {
                var mutableKey = params.key ?: 0
                var limit = params.loadSize
                // A refresh reloads everything from the start up to the current position
                if (params is LoadParams.Refresh && mutableKey != 0) {
                    // Example: refresh key 40 with load size 30 gives limit 70 and start 0.
                    limit += mutableKey
                    mutableKey = 0
                }

                val page = withContext(Dispatchers.IO) {
                    remote.getNotifications(start = mutableKey, limit = limit)
                }

                val items = page.data
                if (items == null) {
                    LoadResult.Page(
                        data = emptyList(),
                        prevKey = null,
                        nextKey = null
                    )
                } else {
                    val nextKey = computeNextKey(page, mutableKey)
                    // While more pages exist, the load size is reported as placeholder items after
                    // this page; the last page reports none.
                    val itemsAfter = if (nextKey == null) 0 else params.loadSize
                    LoadResult.Page(
                        data = items,
                        prevKey = null,
                        nextKey = nextKey,
                        itemsAfter = itemsAfter
                    )
                }
            }
        } catch (e: Exception) {
            LoadResult.Error(e)
        }
    }

    private fun computeNextKey(
        response: PageResponse<List<NotificationItem>>,
        currentKey: Int
    ): Int? {
        val items = response.data ?: emptyList()
        return when {
            // Example: key 30 with 30 items gives 60; an empty page while hasNextPage is true
            // keeps key 30.
            !response.hasNextPage -> null
            items.isNotEmpty() -> currentKey + items.size
            else -> currentKey
        }
    }
}
