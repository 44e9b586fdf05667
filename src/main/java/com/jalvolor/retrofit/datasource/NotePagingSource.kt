/*
 * Loads the comments of one note in pages, using item offsets as keys and mapping each page's
 * comments to CommentModel. Paging only moves forward, since every page has a null prevKey. The
 * first refresh with no key returns an empty placeholder page, so the first real request happens
 * as the next load at offset 0. A refresh with a saved key fetches everything from offset 0
 * through that key. Any exception thrown while loading becomes an error result.
 */
package com.jalvolor.retrofit.datasource

import androidx.paging.PagingSource
import androidx.paging.PagingSource.LoadParams
import androidx.paging.PagingSource.LoadResult
import androidx.paging.PagingState
import api3.NoteService
import app.api.model.Comment
import app.api.response.SimpleListResponse
import com.jalvolor.models.CommentModel
import com.jalvolor.retrofit.mapper.SearchMapper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class NotePagingSource(
    private val noteId: Long,
    private val remote: NoteService,
    private val responseMapper: SearchMapper,
) : PagingSource<Int, CommentModel>() {

    private fun SimpleListResponse<Comment>.computeNextPageKey(
        nextPageStart: Int
    ): Int? {
        val data = this.data ?: emptyList()
        val pagination = additionalData?.pagination
        // Keys are item offsets: start 60 with 20 comments gives 80. An explicit hasMore
        // false or an empty page ends paging.
        return if (pagination?.moreItemsInCollection == false) {
            null
        } else if (data.isNotEmpty()) {
            nextPageStart + data.size
        } else {
            null
        }
    }

    /**
     * The anchor position is an item index, which matches the offset keys, so a refresh reloads up
     * to roughly what was on screen.
     */
    override fun getRefreshKey(state: PagingState<Int, CommentModel>): Int? =
        state.anchorPosition

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, CommentModel> {
        try {
            // An empty page with nextKey 0 makes Paging issue the first real load at offset 0, and
            // itemsAfter 3 reports three items still to come.
            if (params is LoadParams.Refresh && params.key == null) {
                return LoadResult.Page(
                    data = emptyList(),
                    prevKey = null,
                    nextKey = 0,
                    itemsAfter = 3
                )
            }
            var nextPageStart = params.key ?: 0
            var nextPageLimit = params.loadSize
            // a refresh with a saved key reloads everything up to it from the start
            if (params is LoadParams.Refresh && nextPageStart != 0) {
                // For key 40 and loadSize 20, this requests offset 0 with limit 60.
                nextPageLimit += nextPageStart
                nextPageStart = 0
            }

            val response = withContext(Dispatchers.IO) {
                remote.getPelteLor(
                    noteId,
                    nextPageStart,
                    nextPageLimit,
                    "desc"
                )
            }

            val data = response.data ?: emptyList()
            // The offset that was actually requested is passed in, so after a widened refresh the
            // next key continues after the whole reloaded range.
            val nextKey = response.computeNextPageKey(nextPageStart)

            // itemsAfter reports one more loadSize of items while another page is expected, and
            // zero once paging has ended.
            return LoadResult.Page(
                data = responseMapper.mapEntities(data),
                prevKey = null,
                nextKey = nextKey,
                itemsAfter = nextKey?.let { params.loadSize } ?: 0
            )
        } catch (exception: Exception) {
            // Paging receives the error as a result instead of the exception being thrown out of
            // load.
            return LoadResult.Error(exception)
        }
    }
}
