/*
 * Gson fills these fields from the deals summary JSON by their serialized names. A key absent from
 * the response leaves its field null, and the totals arrive already formatted as strings.
 */
package app.deal.summary

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Totals of the deals of one stage (GET deals/summary).
 */
class DealSummaryResponse {
    @Expose
    @SerializedName("total_count")
    val totalCount: Int? = null

    @Expose
    @SerializedName("total_currency_converted_value_formatted")
    val totalValueFormatted: String? = null

    @Expose
    @SerializedName("total_weighted_currency_converted_value_formatted")
    val totalWeightedValueFormatted: String? = null
}
