/*
 * Holds one pipeline stage as parsed from JSON by Gson, where pipeline_id links the stage to its
 * parent pipeline's remote id and deal_probability arrives as an integer.
 */
package app.pipeline.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PipelineStageRetrofitEntity(
    @SerializedName("id")
    @Expose val jalvolorId: Long,

    @SerializedName("name")
    @Expose val name: String,

    @SerializedName("order_nr")
    @Expose val orderNumber: Int,

    @SerializedName("deal_probability")
    @Expose val dealProbability: Int,

    @SerializedName("pipeline_id")
    @Expose val pipelineRemoteId: Long
)
