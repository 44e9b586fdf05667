/*
 * Cookie-based login response. Every field is nullable, so callers must handle a missing session
 * id, email, redirect URL, cookies or default company.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import cookie.CookieRetrofitEntity

data class LoginDataCookieEntity(
        @Expose
        @SerializedName("defaultCompany")
        var defaultCompany: DefaultCompanyEntity?,
        @Expose
        @SerializedName("sid")
        var sid: String?,
        @Expose
        @SerializedName("email")
        var email: String?,
        @Expose
        @SerializedName("redirectUrl")
        var redirectUrl: String?,
        @Expose
        @SerializedName("cookies")
        var cookies: CookieRetrofitEntity?
)
