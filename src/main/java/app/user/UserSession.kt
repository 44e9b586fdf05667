/*
 * Gson root model of a session response, nesting user, company, feature, permission, billing,
 * suite, company-list, settings and access sections. Each section defaults to an empty instance or
 * an empty list. A response missing a section therefore yields an object whose fields hold their
 * own defaults, not a null section.
 */
package app.user

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class UserSession{

    @SerializedName("user")
    @Expose
    val user: UserDetails = UserDetails()

    @SerializedName("company")
    @Expose
    val company: Company2 = Company2()

    @SerializedName("companyFeatures")
    @Expose
    val companyFeatures: CompanyFeatures = CompanyFeatures()

    @SerializedName("userPermissions")
    @Expose
    val userPermissions: UserPermissions = UserPermissions()

    @SerializedName("companyBilling")
    @Expose
    val companyBilling: CompanyBilling = CompanyBilling()

    @SerializedName("userSuites")
    @Expose
    val userSuites: UserSuites = UserSuites()

    @SerializedName("userCompanies")
    @Expose
    val userCompanies: UserCompanies = UserCompanies()

    @SerializedName("companySettings")
    @Expose
    val companySettings: CompanySettings = CompanySettings()

    @SerializedName("userAccess")
    @Expose
    val userAccess: List<UserAccessEntry> = emptyList()
}
