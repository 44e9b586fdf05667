/*
 * Turns the server's usage-cap payload into FeatureUsageCap and replaces missing values with
 * defaults.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.models.FeatureUsageCap

class UsageLimitsEntity {
    @SerializedName("cap")
    @Expose
    private var cap: Int? = null
    @SerializedName("usage")
    @Expose
    private var usage: Int? = null
    @SerializedName("isCapped")
    @Expose
    private var isCapped: Boolean = false
    @SerializedName("details")
    @Expose
    private var details: DealsAndLeadsCount? = null

    fun toUsageLimits(): FeatureUsageCap {
        // Both a cap of -1 and a missing cap become Integer.MAX_VALUE. For example, cap -1 with
        // usage 5 gives usage 5 and cap MAX_VALUE, while cap 10 stays 10. Missing usage, deals or
        // leads become 0.
        return if (cap != null && cap == -1) {
            FeatureUsageCap(usage ?: 0, Integer.MAX_VALUE, isCapped,
                    details?.deals ?: 0,
                    details?.leads ?: 0)
        } else FeatureUsageCap(usage ?: 0, cap
                ?: Integer.MAX_VALUE, isCapped,
                details?.deals ?: 0,
                details?.leads ?: 0)
    }
}
