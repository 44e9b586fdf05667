/*
 * Gson model for a device reply, holding a success flag and an additional_data payload whose type
 * is not fixed.
 */
package app.mobile

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class MobileDeviceResponse(

    @SerializedName("success")
    @Expose
    val success : Boolean,

    @SerializedName("additional_data")
    @Expose
    val additionalData : Any
)
