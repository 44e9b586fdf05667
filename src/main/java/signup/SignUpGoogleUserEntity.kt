/*
 * Gson payload for Google sign-up: a token plus optional device, language, country and locale;
 * country serializes as country_code, and client is always android.
 */
package signup

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SignUpGoogleUserEntity(
    @Expose private val token: String,
    @Expose private val deviceId: String?,
    @Expose private val language: String?,
    @SerializedName("country_code")
    @Expose
    private val country: String?,
    @SerializedName("locale")
    @Expose
    private val locale: String?
) {
    @Expose
    private val client: String = "android"
}
