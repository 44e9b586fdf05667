/*
 * Gson model of suite flags, each nullable, so an absent key reads as null.
 */
package app.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserSuites {

    @SerializedName("billing")
    @Expose
    val billing: Boolean? = null

    /**
     * A hyphenated key cannot be a Kotlin name, so the annotation maps it; user-management works
     * the same way.
     */
    @SerializedName("company-settings")
    @Expose
    val companySettings: Boolean? = null

    @SerializedName("leads")
    @Expose
    val leads: Boolean? = null

    @SerializedName("sales")
    @Expose
    val sales: Boolean? = null

    @SerializedName("security")
    @Expose
    val security: Boolean? = null

    @SerializedName("user-management")
    @Expose
    val userManagement: Boolean? = null
}
