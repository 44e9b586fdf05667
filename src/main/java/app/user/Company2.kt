/*
 * Gson model of one company record, used both as the session's current company and for each entry
 * in the user's company list. Each field is read from the JSON key named in its SerializedName.
 */
package app.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class Company2 {// Standard company details

    @SerializedName("id")
    @Expose
    val id: Int? = null

    @SerializedName("name")
    @Expose
    val name: String? = null

    @SerializedName("domain")
    @Expose
    val domain: String? = null

    @SerializedName("addTime")
    @Expose
    val addTime: String? = null

    @SerializedName("status")
    @Expose
    val status: String? = null

    /**
     * Unlike the other flags, a missing key leaves this false rather than null.
     */
    @SerializedName("isActive")
    @Expose
    val isActive: Boolean? = false

    @SerializedName("owner")
    @Expose
    private val owner: Int? = null

    @SerializedName("isVerified")
    @Expose
    val isVerified: Boolean? = null

    @SerializedName("trialEnds")
    @Expose
    private val trialEnds: String? = null
}
