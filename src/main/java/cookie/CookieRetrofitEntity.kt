/*
 * Gson-mapped cookie with empty-string and zero or false defaults; toCookie turns it into an
 * OkHttp Cookie, adding an expiry only when maxAge, in seconds, exceeds zero.
 */
package cookie

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class CookieRetrofitEntity(
    @SerializedName("name") @Expose var name: String = "",
    @SerializedName("value") @Expose var value: String = "",
    @SerializedName("domain") @Expose var domain: String = "",
    @SerializedName("path") @Expose var path: String = "",
    @SerializedName("maxAge") @Expose var maxAge: Int = 0,
    @SerializedName("httpOnly") @Expose var httpOnly: Boolean = false,
    @SerializedName("secure") @Expose var secure: Boolean = false
)
