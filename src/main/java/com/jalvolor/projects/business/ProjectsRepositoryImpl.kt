/*
 * Serves boards, board phases, single projects and paged lists through TaskRepository, backed by
 * the injected remote source. Boards and per-board phases are kept in memory after the first
 * non-empty fetch and are never cleared, so later calls return the same data for the life of the
 * instance. Paged lists are not cached here; each call builds a new Pager whose source fetches
 * everything at once.
 */
package com.jalvolor.projects.business

import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingData
import boards.CurrentProjectTaskFilter
import boards.TaskRepository
import com.jalvolor.common.util.ConnectivityChecker
import app.filters.ProjectRemoteSource
import com.jalvolor.projects.business.tasks.TasksPagingSource
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flowOn
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import app.project.CurrentProjectFilter
import app.project.Project
import app.project.ProjectBoard
import app.project.ProjectPhase
import app.project.ProjectTask

class ProjectsRepositoryImpl(override val di: DI) : DIAware, TaskRepository {

    val remote: ProjectRemoteSource by instance()
    private val networkUtils: ConnectivityChecker by instance()
    /**
     * Phases per board id, filled only by getTasksForBoard.
     */
    private val itemsByBoardId: MutableMap<Long, List<ProjectPhase>> = mutableMapOf()
    private var cachedBoards: List<ProjectBoard> = emptyList()

    private val boardCache: MutableMap<Long, List<Any>> = mutableMapOf()

    override suspend fun getTasksForBoard(boardId: Long): List<ProjectPhase> {
        val items = itemsByBoardId[boardId]
        // An empty list counts as missing, so a board with no phases is fetched again on every
        // call.
        if (items.isNullOrEmpty()) {
            val list = remote.getProjectPhases(boardId)
            itemsByBoardId[boardId] = list
            return list
        }
        return itemsByBoardId[boardId].orEmpty()
    }

    override suspend fun getAllTasks(): List<ProjectBoard> {
        // As with phases, an empty result is not remembered and triggers another fetch next time.
        if (cachedBoards.isEmpty()) {
            cachedBoards = remote.getProjectBoards()
        }
        return cachedBoards
    }

    override suspend fun getTaskById(id: Long): Project? = remote.getProject(id)


    override fun pageTasksByFilter(filter: CurrentProjectTaskFilter): Flow<PagingData<ProjectTask>> =
        Pager(PagingConfig(pageSize = 30, prefetchDistance = 3 * 30, enablePlaceholders = false)) {
            TasksPagingSource(remote)
        }.flow
            .flowOn(Dispatchers.IO)

    override fun pageTasksByQuery(filter: CurrentProjectFilter): Flow<PagingData<Project>> =
        Pager(PagingConfig(pageSize = 30, prefetchDistance = 3 * 30, enablePlaceholders = false)) {
            FilteredProjectsPagingSource(filter, remote)
        }.flow
            .flowOn(Dispatchers.IO)

}
