package app.lead

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * A lead label as the leadLabels API answers it.
 */
data class LeadLabel(
    @Expose @SerializedName("id") val id: String? = null,
    @Expose @SerializedName("name") val name: String? = null,
    @Expose @SerializedName("color") val color: String? = null,
)
