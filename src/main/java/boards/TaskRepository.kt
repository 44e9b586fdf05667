/*
 * Declares task data access in two styles: suspend calls return all boards, one project by id or a
 * board's phases in a single result. The paging calls return Flows of PagingData, projects for a
 * CurrentProjectFilter and tasks for a CurrentProjectTaskFilter.
 */
package boards

import androidx.paging.PagingData
import app.project.CurrentProjectFilter
import app.project.Project
import app.project.ProjectBoard
import app.project.ProjectPhase
import app.project.ProjectTask
import kotlinx.coroutines.flow.Flow

interface TaskRepository {

    suspend fun getAllTasks(): List<ProjectBoard>

    suspend fun getTaskById(id: Long): Project?

    /**
     * Fetches a sequence of paged Projects as the filter results demand.
     */
    fun pageTasksByQuery(
        filter: CurrentProjectFilter,
    ): Flow<PagingData<Project>>

    fun pageTasksByFilter(
        filter: CurrentProjectTaskFilter
    ): Flow<PagingData<ProjectTask>>

    suspend fun getTasksForBoard(
        boardId: Long
    ): List<ProjectPhase>
}
