/*
 * Gson model of the organization nested in a lead list item; the owner id and visibility are
 * parsed but stay private to the class.
 */
package app.lead

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LeadOrganizationRetrofitEntity(
    @Expose
    @SerializedName("id")
    val jalvolorId: Long? = null,
    @Expose
    @SerializedName("owner_id")
    private val ownerId: Long? = null,
    @Expose
    @SerializedName("name")
    val name: String? = null,
    @Expose
    @SerializedName("visible_to")
    private val visibleTo: String? = null
)
