/*
 * Lists pipeline restricted users. The leading slash resolves the path from the host root and
 * drops any path in the base URL.
 */
package api3

import app.pipeline.model.PipelineUserRetrofitEntity
import app.api.response.SimpleListResponse
import retrofit2.http.GET

interface RestrictedUsersApi {
    @GET("/visibility-api/v1/pipelines/restrictedUsers")
    suspend fun getRestrictedUsers(): SimpleListResponse<PipelineUserRetrofitEntity>
}
