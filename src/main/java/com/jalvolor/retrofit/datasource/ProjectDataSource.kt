/*
 * Serves project data from the server: it calls two API services, each call wrapped in safeApiCall
 * with a label, and turns the responses into domain models such as Project, ProjectTask,
 * ProjectPlan and Note. When a call yields no response or no data, reads fall back to an empty
 * list or null and writes report false. Write methods first convert the domain object into a
 * request entity and send nothing if that conversion yields null. getProjectPlanList does the most
 * work: it decodes each plan item's raw payload according to its item type, and it matches
 * activities against the local activity repository, saving them there when needed.
 */
package com.jalvolor.retrofit.datasource

import api2.GsonProvider
import com.jalvolor.common.util.IconResolver
import com.jalvolor.common.util.toActivityItem
import app.relativedate.DateFormatter2
import com.jalvolor.common.util.safeApiCall
import com.jalvolor.common.util.self.UserSelfStorageHelper
import app.data.repository.ActivityRepository
import app.data.repository.LeadRepository
import app.remote.ItemRepository
import com.jalvolor.models.Note
import api3.ProjectsApi
import api3.PlanItemsApi
import com.jalvolor.retrofit.mapper.NoteMapper
import app.customfield2.CustomField
import app.filters.ProjectRemoteSource
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import app.project.CurrentProjectFilter
import app.project.Project
import app.project.ProjectBoard
import app.project.ProjectPhase
import app.project.ProjectPlan
import app.project.ProjectTask
import app.project.model.ProjectActivityEntity
import app.project.model.ProjectTaskInternalEntity
import app.project.model.ProjectTaskPlanEntity

/**
 * Each dependency below is a Kodein instance() delegate, so it is taken from the injected DI
 * container when first used rather than at construction.
 */
class ProjectDataSource(override val di: DI) : DIAware,
    ProjectRemoteSource {

    private val projectsApi: ProjectsApi by instance()
    private val projectsInternalApi: PlanItemsApi by instance()
    private val leadLocal: LeadRepository by instance()
    private val userSelfStorageHelper: UserSelfStorageHelper by instance()
    private val activityLocal: ActivityRepository by instance()
    private val typeIconResolver: IconResolver by instance()
    private val dateFormatter: DateFormatter2 by instance()
    private val getLinkedEntityUsecase: ItemRepository by instance()


    override suspend fun getProjectPhases(id: Long): List<ProjectPhase> =
        safeApiCall("getProjectPhases") { projectsApi.getProjectPhases(id) }
            ?.data?.map {
                toAttachmentModel(it)
            }.orEmpty()

    override suspend fun getProjectBoards(): List<ProjectBoard> =
        safeApiCall("getProjectBoards") { projectsApi.getProjectBoards() }
            ?.data?.map { toLabelModel(it) }.orEmpty()

    override suspend fun getProject(id: Long): Project? =
        safeApiCall("getProject") { projectsApi.getProject(id) }
            ?.data?.let { toProjectModel(it) }


    /**
     * False covers both a failed call and a response whose success flag is false or missing.
     */
    override suspend fun deleteProject(id: Long): Boolean =
        safeApiCall("deleteProject") { projectsApi.deleteProject(id) }
            ?.success ?: false

    override suspend fun deleteTask(id: Long): Boolean =
        safeApiCall("deleteTask") { projectsApi.deleteTask(id) }
            ?.success ?: false

    override suspend fun getTask(jalvolorId: Long): ProjectTask? =
        safeApiCall("getTask") { projectsInternalApi.getTaskDetails(jalvolorId) }
            ?.data?.let { toTaskTree(it) }

    override suspend fun getProjectFields(): List<CustomField> =
        safeApiCall("getProjectFields") { projectsApi.getProjectFields() }
            ?.data?.map {
                it.toDomainField(CustomField.FieldViewType.PROJECT)
            }.orEmpty()

    override suspend fun createTask(task: ProjectTask): Long? {
        // A task that cannot be converted to a request entity never reaches the server; otherwise
        // the result is the new task's id from the response, or null if the call or its data is
        // missing.
        val taskEntity = toTaskEntity(task) ?: return null
        return safeApiCall("createTask") { projectsApi.createTask(taskEntity) }
            ?.data?.id
    }

    override suspend fun updateActivityInPlan(
        projectId: Long,
        activityId: Long,
        phaseId: Long?
    ): Boolean =
        safeApiCall("updateActivityInPlan") {
            // The nullable phaseId is sent unchanged inside a ProjectTaskPlanEntity body.
            projectsApi.updateProjectPlanActivity(projectId, activityId, ProjectTaskPlanEntity(phaseId))
        }
            ?.success ?: false

    override suspend fun getTaskList(
    ): List<ProjectTask> =
        safeApiCall("getTaskList") { projectsApi.getTasks() }
            ?.data?.map { toTaskTree(it) }.orEmpty()

    override suspend fun updateTaskInPlan(
        projectId: Long,
        taskId: Long,
        phaseId: Long?
    ): Boolean =
        safeApiCall("updateTaskInPlan") {
            projectsApi.updateProjectPlanTask(projectId, taskId, ProjectTaskPlanEntity(phaseId))
        }
            ?.success ?: false

    /**
     * Both a non-null project id and a successful conversion are required; if either is missing,
     * the result is false and no request is made.
     */
    override suspend fun updateProject(project: Project): Boolean =
        project.id?.let { id ->
            toProjectEntity(project)?.let { projectEntity ->
                safeApiCall("updateProject") { projectsApi.updateProject(id, projectEntity) }
                    ?.success
            }
        } ?: false

    override suspend fun createProject(project: Project): Boolean =
        toProjectEntity(project)?.let { projectEntity ->
            safeApiCall("createProject") { projectsApi.createProject(projectEntity) }
                ?.success
        } ?: false

    override suspend fun updateTask(task: ProjectTask): Boolean =
        task.id?.let { id ->
            toTaskRequest(task)?.let { taskRequest ->
                safeApiCall("updateTask") { projectsApi.updateTask(id, taskRequest) }
                    ?.success
            }
        } ?: false

    /**
     * Only the filter's userId and isArchived values reach the request.
     */
    override suspend fun getProjectList(filter: CurrentProjectFilter): List<Project> =
        safeApiCall("getProjectList") { projectsApi.getProjectList(filter.userId, filter.isArchived) }
            ?.data?.map { toProjectModel(it) } ?: emptyList()

    /**
     * A missing response gives an empty list, while each returned item is always mapped, even when
     * its type is neither task nor activity; such items keep only what toNewEntityModel sets.
     */
    override suspend fun getProjectPlanList(id: Long): List<ProjectPlan> {
        val response =
            safeApiCall("getProjectPlanList") { projectsInternalApi.getPlanItems(id) }?.data
                ?: return emptyList()
        return response.map { it ->
            val newEntity = toNewEntityModel(it)

            if (newEntity.itemType == "task") {
                // The task payload is turned into a string and parsed again with a Gson built from
                // the DI container for each item.
                newEntity.task = toTaskModel(GsonProvider.createGson(di).fromJson(
                    it.data.toString(),
                    ProjectTaskInternalEntity::class.java
                ))
                // A missing task or task id gives itemId 0, and done is true only when the task's
                // done is exactly true, so null counts as not done.
                newEntity.itemId = newEntity.task?.id ?: 0L
                newEntity.done = newEntity.task?.done == true
            } else if (newEntity.itemType == "activity") {
                // Unlike the task branch, the activity payload is handed to fromJson as it is.
                val activityEntity = GsonProvider.createGson(di).fromJson(
                    it.data,
                    ProjectActivityEntity::class.java
                )
                // Links on the activity are resolved through the injected ItemRepository.
                val activity = mapActivityWithLinks(activityEntity, getLinkedEntityUsecase)
                // prefer the locally stored activity; store the mapped one when none is found
                val localActivity = activity.jalvolorId?.let { activityLocal.getActivityByRemoteId(it) } ?: run {
                    activityLocal.saveActivityAndGetId(activity)
                    activity
                }
                val activityModel =
                    toActivityItem(localActivity, dateFormatter, typeIconResolver)
                newEntity.activitySubModel = activityModel
                // itemId and done come from the resolved activity item, falling back to 0 and
                // false when it or its activity is absent.
                newEntity.itemId = newEntity.activitySubModel?.activity?.id ?: 0L
                newEntity.done = newEntity.activitySubModel?.activity?.isDone == true
            }
            return@map newEntity
        }
    }

    override suspend fun getProjectNotes(projectId: Long): List<Note> =
        safeApiCall("getProjectNotes") { projectsApi.getProjectNotes(projectId = projectId) }
            ?.data?.map {
                // Each note is built with the lead repository and the stored self-user helper.
                NoteMapper.toNote(it, leadLocal, userSelfStorageHelper)
            } ?: emptyList()
}
