/*
 * Gson model of a notification list, pairing the notifications with the related objects returned
 * beside them; both may be null.
 */
package app.api.model

import app.api.references.RelatedObjects
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class NotificationsListResponse(

    @Expose
    @SerializedName("notifications")
    val notifications: List<NotificationItemResponse>?,

    @Expose
    @SerializedName("related_objects")
    val relatedObjects: RelatedObjects?
)
