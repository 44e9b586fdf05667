package app.lead

import app.domain.Money
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Nulls pass straight into Money, so a missing amount or currency stays missing.
 */
internal class LeadValueDto(
    @SerializedName("amount")
    @Expose
    val amount: Double? = null,
    @SerializedName("currency")
    @Expose
    val currency: String? = null,
) {
    /**
     * Maps [LeadValueDto] to [Money].
     */
    fun toDomain() = Money(
        amount,
        currency,
    )
}
