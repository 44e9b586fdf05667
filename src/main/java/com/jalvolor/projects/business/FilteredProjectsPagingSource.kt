/*
 * Supplies the projects matching one filter to Paging as a single page: the whole list comes from
 * the remote source in one request, and a refresh reloads it from the start.
 */
package com.jalvolor.projects.business

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.filters.ProjectRemoteSource
import app.project.CurrentProjectFilter
import app.project.Project

class FilteredProjectsPagingSource(
    private val filter: CurrentProjectFilter,
    private val remote: ProjectRemoteSource
) : PagingSource<Int, Project>() {
    override fun getRefreshKey(
        state: PagingState<Int, Project>
    ): Int? = null

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Project> =
        LoadResult.Page(data = remote.getProjectList(filter), prevKey = null, nextKey = null)
}
