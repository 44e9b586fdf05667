/*
 * Pairs an optional amount with an optional currency string, each mapped by Gson to its JSON key.
 */
package app.lead

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class LeadValue(
    @Expose
    @SerializedName("amount")
    val amount: Double? = null,

    @Expose
    @SerializedName("currency")
    val currency: String? = null,
)
