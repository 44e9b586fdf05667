/*
 * Reads a project's plan items and one task's details from the api/v1_internal paths, which have
 * no leading slash and so resolve relative to the base URL.
 */
package api3

import app.project.model.ProjectPlanInternalEntity
import app.project.model.ProjectTaskEntity
import app.api.response.SimpleListResponse
import app.api.response.SingleItemResponse
import retrofit2.http.GET
import retrofit2.http.Path

interface PlanItemsApi {
    @GET("api/v1_internal/projects/{id}/planItems")
    suspend fun getPlanItems(
        @Path("id") id: Long,
    ): SimpleListResponse<ProjectPlanInternalEntity>

    @GET("api/v1_internal/tasks/{id}")
    suspend fun getTaskDetails(
        @Path("id") id: Long,
    ): SingleItemResponse<ProjectTaskEntity>
}
