/*
 * Gson model splitting the deal summary into lost, open and won entries, each a DealStatus left
 * null if its key is absent.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Holds the different summary statuses of [DealsSummaryResponse.summary].
 */
class DealsSummaryStatuses {

    @Expose
    @SerializedName("lost")
    val lost: DealStatus? = null

    @Expose
    @SerializedName("open")
    val open: DealStatus? = null

    @Expose
    @SerializedName("won")
    val won: DealStatus? = null
}
