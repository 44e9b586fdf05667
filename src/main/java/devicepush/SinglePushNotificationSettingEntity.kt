/*
 * Pairs a push notification setting name with an integer enabled value, serialized by Gson.
 */
package devicepush

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class SinglePushNotificationSettingEntity(

    @Expose
    @SerializedName("name")
    private val name: String,

    @Expose
    @SerializedName("enabled")
    private val enabled: Int

)
