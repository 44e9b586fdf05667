/*
 * Holds one pipeline as Gson reads it from JSON: each @SerializedName key maps a snake_case field
 * onto a property, and @Expose marks it for serializers that honor it.
 */
package app.pipeline.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PipelineRetrofitEntity(
    @SerializedName("id")
    @Expose val jalvolorId: Long,

    @SerializedName("name")
    @Expose val name: String,

    @SerializedName("order_nr")
    @Expose val orderNumber: Int,

    @SerializedName("active")
    @Expose val isActive: Boolean,

    @SerializedName("selected")
    @Expose val isSelected: Boolean,

    @SerializedName("deal_probability")
    @Expose val dealProbability: Boolean
)
