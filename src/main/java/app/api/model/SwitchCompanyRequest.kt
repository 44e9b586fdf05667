/*
 * Request body that carries the id of the company to switch to; Gson writes it under "companyId".
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SwitchCompanyRequest(
    @SerializedName("companyId")
    @Expose
    val companyId: Long?
) {
    /**
     * The text shows SwitchCompanyId instead of the class name.
     */
    override fun toString() = "SwitchCompanyId(companyId=$companyId)"
}
