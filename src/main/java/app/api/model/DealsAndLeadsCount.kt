/*
 * Gson model holding nullable deal and lead counts read from the API.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DealsAndLeadsCount {
    @SerializedName("deals")
    @Expose
    val deals: Int? = null

    @SerializedName("leads")
    @Expose
    val leads: Int? = null
}
