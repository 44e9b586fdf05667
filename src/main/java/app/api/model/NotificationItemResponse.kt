/*
 * Gson model of one notification: id, type string, creation time kept as raw text, read flag and
 * its data payload, all nullable.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NotificationItemResponse(

    @Expose
    @SerializedName("id")
    val id: Long?,

    @Expose
    @SerializedName("notification_type")
    val type: String?,

    @Expose
    @SerializedName("created_at")
    val createdAt: String?,

    @Expose
    @SerializedName("read_flag")
    val isRead: Boolean?,

    @Expose
    @SerializedName("notification_data")
    val data: NotificationItemDataResponse?
)
