/*
 * Gson model of default visibility levels per record type, stored as nullable integers and read
 * through explicit getters.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class VisibilityDefaults {
    /**
     * Fields are private vars, so Gson fills them while other code can only read them through the
     * getters.
     */
    @SerializedName("deal_default_visibility")
    @Expose
    private var dealDefaultVisibility: Int? = null

    @SerializedName("lead_default_visibility")
    @Expose
    private var leadDefaultVisibility: Int? = null

    @SerializedName("org_default_visibility")
    @Expose
    private var orgDefaultVisibility: Int? = null

    @SerializedName("person_default_visibility")
    @Expose
    private var personDefaultVisibility: Int? = null

    @SerializedName("product_default_visibility")
    @Expose
    private var productDefaultVisibility: Int? = null

    /**
     * Returns the parsed value as is; null when the key was missing.
     */
    fun getDealDefaultVisibility(): Int? {
        return dealDefaultVisibility
    }

    fun getLeadDefaultVisibility(): Int? {
        return leadDefaultVisibility
    }

    fun getOrgDefaultVisibility(): Int? {
        return orgDefaultVisibility
    }

    fun getPersonDefaultVisibility(): Int? {
        return personDefaultVisibility
    }
}
