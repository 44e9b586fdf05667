/*
 * Lists pipelines and stages. getPipelines defaults to start 0 and limit 200, while getStages
 * sends only start and no limit.
 */
package api3

import app.pipeline.model.PipelineRetrofitEntity
import app.pipeline.model.PipelineStageRetrofitEntity
import app.api.response.SimpleListResponse
import retrofit2.http.GET
import retrofit2.http.Query

interface PipelinesApi {

    @GET("pipelines")
    suspend fun getPipelines(
        @Query("start") start: Int = 0,
        @Query("limit") limit: Int = 200
    ): SimpleListResponse<PipelineRetrofitEntity>

    @GET("stages")
    suspend fun getStages(
        @Query("start") start: Int,
    ): SimpleListResponse<PipelineStageRetrofitEntity>
}
