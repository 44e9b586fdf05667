/*
 * Gson response model pairing pagination with deal summaries grouped by status; both stay null
 * when their keys are missing.
 */
package app.api.model

import app.api.model.Pagination
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DealsSummaryResponse {

    @Expose
    @SerializedName("pagination")
    val pagination: Pagination? = null

    @Expose
    @SerializedName("summary_per_status_per_currency")
    val summary: DealsSummaryStatuses? = null
}
