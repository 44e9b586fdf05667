package app.lead

import app.lead2.LeadValue
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Nulls pass straight into LeadValue, so a missing amount or currency stays missing.
 */
class LeadValueDto(
    @SerializedName("amount")
    @Expose
    val amount: Double? = null,
    @SerializedName("currency")
    @Expose
    val currency: String? = null,
) {
    /**
     * Maps [LeadValueDto] to [LeadValue].
     */
    fun toDomain() = LeadValue(
        amount,
        currency,
    )
}
