/*
 * Wraps one optional phase id under the phase_id key.
 */
package app.project.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class ProjectTaskPlanEntity(
    @Expose
    @SerializedName("phase_id")
    val phaseId: Long?
)
