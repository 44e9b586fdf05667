/*
 * Holds the session details the server sends for one company, including how it can be accessed,
 * whether switching to it needs authentication, and its billing status.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CompanySessionInfo(
        @Expose
        @SerializedName("id")
        var id: Long,
        @Expose
        @SerializedName("domain")
        var domain: String,
        @Expose
        @SerializedName("inside_cookie")
        var insideCookie: Boolean,
        @Expose
        @SerializedName("accessible_with")
        var accessibleWith: List<String>,
        @Expose
        @SerializedName("switch_requires_auth")
        var switchRequiresAuth: Boolean,
        @Expose
        @SerializedName("status")
        var companyStatus: CompanyStatus
) {
    /**
     * Delegates to CompanyStatus.isActive, so a status of "in_trial" gives true and "paused" gives
     * false.
     */
    fun isCompanyActive(): Boolean {
        return companyStatus.isActive()
    }
}
