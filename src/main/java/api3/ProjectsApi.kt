/*
 * Calls the project endpoints: project lists, CRUD for projects and tasks, notes, boards and
 * phases, project fields, and updates to plan entries. Every POST, PUT and DELETE here carries the
 * skip_offline_changes:true header, and no GET does. All calls suspend and return the parsed
 * envelope. Every write returns a bare SimpleResponse except createTask, which returns the created
 * task.
 */
package api3

import app.fields.FieldModel
import app.notes.NoteEntity
import app.project.model.ProjectBoardEntity
import app.project.model.ProjectCreateEntity
import app.project.model.ProjectEntity
import app.project.model.ProjectPhaseEntity
import app.project.model.ProjectTaskCreateEntity
import app.project.model.ProjectTaskEntity
import app.project.model.ProjectTaskPlanEntity
import app.project.model.ProjectTaskUpdateEntity
import app.api.response.SimpleListResponse
import app.api.response.SimpleResponse
import app.api.response.SingleItemResponse
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface ProjectsApi {

    // region Projects List APIs
    @GET("projects/list")
    suspend fun getProjectList(
        @Query("user_id") userId: Long?,
        @Query("archived") isArchived: Boolean?,
    ): SimpleListResponse<ProjectEntity>
    // endregion

    // region Project CRUD APIs
    @POST("projects")
    @Headers("skip_offline_changes:true")
    suspend fun createProject(@Body body: ProjectCreateEntity): SimpleResponse

    /**
     * Sends the same ProjectCreateEntity shape that createProject posts, with the project
     * addressed by id in the path.
     */
    @PUT("projects/{id}")
    @Headers("skip_offline_changes:true")
    suspend fun updateProject(
        @Path("id") id: Long,
        @Body body: ProjectCreateEntity,
    ): SimpleResponse
    // endregion

    // region Projects APIs
    @GET("projects/{id}")
    suspend fun getProject(
        @Path("id") id: Long,
    ): SingleItemResponse<ProjectEntity>

    /**
     * Deletes by id, and the response carries no item.
     */
    @DELETE("projects/{id}")
    @Headers("skip_offline_changes:true")
    suspend fun deleteProject(
        @Path("id") id: Long,
    ): SimpleResponse

    /**
     * includeComments defaults to false and is then sent as include_comments_summary=false;
     * passing null leaves the parameter out.
     */
    @GET("notes")
    suspend fun getProjectNotes(
        @Query("project_id") projectId: Long,
        @Query("include_comments_summary") includeComments: Boolean? = false,
    ): SimpleListResponse<NoteEntity>
    // endregion Projects APIs

    // region Project Task APIs
    @GET("tasks")
    suspend fun getTasks(): SimpleListResponse<ProjectTaskEntity>

    /**
     * Unlike createProject, this returns the created task wrapped in a SingleItemResponse.
     */
    @POST("tasks")
    @Headers("skip_offline_changes:true")
    suspend fun createTask(
        @Body body: ProjectTaskCreateEntity,
    ): SingleItemResponse<ProjectTaskEntity>

    /**
     * Updates use ProjectTaskUpdateEntity, a different body type from the ProjectTaskCreateEntity
     * that createTask posts.
     */
    @PUT("tasks/{id}")
    @Headers("skip_offline_changes:true")
    suspend fun updateTask(
        @Path("id") id: Long,
        @Body body: ProjectTaskUpdateEntity,
    ): SimpleResponse

    @DELETE("tasks/{id}")
    @Headers("skip_offline_changes:true")
    suspend fun deleteTask(
        @Path("id") id: Long,
    ): SimpleResponse
    // endregion

    // region Project Board APIs
    @GET("projects/boards")
    suspend fun getProjectBoards(): SimpleListResponse<ProjectBoardEntity>

    /**
     * boardId is required, so phases are always requested for exactly one board.
     */
    @GET("projects/phases")
    suspend fun getProjectPhases(
        @Query("board_id") boardId: Long,
    ): SimpleListResponse<ProjectPhaseEntity>
    // endregion Project Board APIs

    // region Project Plan
    @GET("projectFields")
    suspend fun getProjectFields(): SimpleListResponse<FieldModel>

    /**
     * Both plan updates send a ProjectTaskPlanEntity and differ only in whether the path names an
     * activity or a task under the project.
     */
    @PUT("projects/{id}/plan/activities/{activityId}")
    @Headers("skip_offline_changes:true")
    suspend fun updateProjectPlanActivity(
        @Path("id") projectId: Long,
        @Path("activityId") activityId: Long,
        @Body body: ProjectTaskPlanEntity,
    ): SimpleResponse

    @PUT("projects/{id}/plan/tasks/{taskId}")
    @Headers("skip_offline_changes:true")
    suspend fun updateProjectPlanTask(
        @Path("id") projectId: Long,
        @Path("taskId") taskId: Long,
        @Body body: ProjectTaskPlanEntity,
    ): SimpleResponse
    // endregion Project Plan
}
