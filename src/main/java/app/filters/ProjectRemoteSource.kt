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
    suspend fun getProjectPhases(id: Long): List<ProjectPhase?>
    suspend fun getProjectBoards(): List<ProjectBoard?>
    /**
     * getProject and getProjectTask may return null.
     */
    suspend fun getProject(id: Long): Project?
    suspend fun isProjectArchived(id: Long): Boolean
    suspend fun isProjectDeleted(id: Long): Boolean
    suspend fun getProjectTask(jalvolorId: Long): ProjectTask?
    suspend fun getCustomFields(): List<CustomField?>
    /**
     * Returns a Long rather than the created task.
     */
    suspend fun addTask(task: ProjectTask): Long
    /**
     * phaseId is optional; projectId and activityId are required.
     */
    suspend fun isActivityInProject(projectId: Long, activityId: Long, phaseId: Long?): Boolean
    suspend fun getTasks(): List<ProjectTask>
    suspend fun isTaskInProject(projectId: Long, taskId: Long, phaseId: Long?): Boolean
    /**
     * Permission checks take the whole Project or ProjectTask, not an id.
     */
    suspend fun canUpdateProject(project: Project): Boolean
    suspend fun canDeleteProject(project: Project): Boolean
    suspend fun canUpdateTask(task: ProjectTask): Boolean
    suspend fun getProjects(filter: CurrentProjectFilter): List<Project>
    /**
     * The plan list and each plan may be null.
     */
    suspend fun getProjectPlans(id: Long): List<ProjectPlan?>?
    suspend fun getProjectNotes(projectId: Long): List<Note?>?
}
