package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The summary of the deals of one status in [DealsSummaryStatuses]: their total over all
 * currencies.
 */
class DealStatus {
    @Expose
    @SerializedName("total")
    val total: Total? = null

    class Total {
        @Expose
        @SerializedName("count")
        val count: Int? = null
    }
}
