/*
 * Loads the full task list from the remote source in one request as a single page; null previous
 * and next keys end paging after it, and a refresh starts over.
 */
package com.jalvolor.projects.business.tasks

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.filters.ProjectRemoteSource
import app.project.ProjectTask

class TasksPagingSource(private val remote: ProjectRemoteSource) : PagingSource<Int, ProjectTask>() {
    override fun getRefreshKey(
        state: PagingState<Int, ProjectTask>
    ): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, ProjectTask> =
        LoadResult.Page(data = remote.getTaskList(), prevKey = null, nextKey = null)
}
