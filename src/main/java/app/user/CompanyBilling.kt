/*
 * Gson model of a company's billing block. Each property is filled from the JSON key named in its
 * annotation, and any key absent from the response leaves that property null.
 */
package app.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class CompanyBilling {

    @SerializedName("code")
    @Expose
    private val code: String? = null

    @SerializedName("title")
    @Expose
    val title: String? = null

    @SerializedName("tierCode")
    @Expose
    val tierCode: String? = null

    @SerializedName("seatsQuota")
    @Expose
    val seatsQuota: Int? = null

    @SerializedName("billingCycle")
    @Expose
    val billingCycle: String? = null

    @SerializedName("startedPayingTime")
    @Expose
    val startedPayingTime: String? = null
}
