/*
 * Gson model of the notification_data payload inside NotificationItemResponse, naming the sender,
 * the comment and any linked deal, lead, person, organization or note; every field may be null.
 */
package app.api.model

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * commentId and leadId are typed String, unlike the Long ids beside them.
 */
data class NotificationItemDataResponse(

    @Expose
    @SerializedName("comment_id")
    val commentId: String?,

    @Expose
    @SerializedName("sender_id")
    val senderId: Long?,

    @Expose
    @SerializedName("sender_name")
    val senderName: String?,

    @Expose
    @SerializedName("deal_id")
    val dealId: Long?,

    @Expose
    @SerializedName("lead_id")
    val leadId: String?,

    @Expose
    @SerializedName("person_id")
    val personId: Long?,

    @Expose
    @SerializedName("org_id")
    val organizationId: Long?,

    @Expose
    @SerializedName("note_id")
    val noteId: Long?,

    @Expose
    @SerializedName("can_see_sender")
    val canSeeSender: Boolean?
)
