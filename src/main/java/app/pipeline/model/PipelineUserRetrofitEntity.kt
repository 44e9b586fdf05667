/*
 * Pairs a pipeline's remote id with the list of ids of users restricted on it, as parsed by Gson.
 */
package app.pipeline.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PipelineUserRetrofitEntity(
    @SerializedName("pipeline_id")
    @Expose val pipelineId: Long,

    @SerializedName("restricted_users")
    @Expose val restrictedUsers: List<Long>
)
