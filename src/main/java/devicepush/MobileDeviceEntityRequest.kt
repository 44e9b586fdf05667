/*
 * Carries a device's udid, locale and push token, which Gson serializes under udid, locale and
 * push_token.
 */
package devicepush

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MobileDeviceEntityRequest (
    @Expose
    @SerializedName("udid")
    private val udid: String,

    @Expose
    @SerializedName("locale")
    private val locale: String,

    @Expose
    @SerializedName("push_token")
    private val pushToken: String
)
