/*
 * Reads and edits projects with their phases, plans, boards, tasks, fields and notes, and every
 * call suspends. Most edits report success as a Boolean, while createTask returns a nullable Long.
 */
package app.filters

import app.customfield2.CustomField
import app.project.CurrentProjectFilter
import app.project.Project
import app.project.ProjectBoard
import app.project.ProjectPhase
import app.project.ProjectPlan
import app.project.ProjectTask
import com.jalvolor.models.Note

interface ProjectRemoteSource {
    suspend fun getProjectPhases(id: Long): List<ProjectPhase>
    suspend fun getProjectBoards(): List<ProjectBoard>
    suspend fun getProject(id: Long): Project?
    suspend fun deleteProject(id: Long): Boolean
    suspend fun deleteTask(id: Long): Boolean
    suspend fun getTask(jalvolorId: Long): ProjectTask?
    suspend fun getProjectFields(): List<CustomField>
    suspend fun createTask(task: ProjectTask): Long?
    suspend fun updateActivityInPlan(projectId: Long, activityId: Long, phaseId: Long?): Boolean
    suspend fun getTaskList(): List<ProjectTask>
    suspend fun updateTaskInPlan(projectId: Long, taskId: Long, phaseId: Long?): Boolean
    suspend fun updateProject(project: Project): Boolean
    suspend fun createProject(project: Project): Boolean
    suspend fun updateTask(task: ProjectTask): Boolean
    /**
     * Takes a CurrentProjectFilter and returns a non-null project list.
     */
    suspend fun getProjectList(filter: CurrentProjectFilter): List<Project>
    suspend fun getProjectPlanList(id: Long): List<ProjectPlan>
    suspend fun getProjectNotes(projectId: Long): List<Note>
}
