/*
 * Gson model holding a notification count, null when the count key is absent.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NotificationCountResponse(

    @Expose
    @SerializedName("count")
    val count: Int?
)
