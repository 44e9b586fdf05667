/*
 * Gson body that carries one deal id under the JSON key dealId.
 */
package app.lead

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LeadConversionBody(
    @Expose
    @SerializedName("dealId")
    val dealId: Long
) {


}
