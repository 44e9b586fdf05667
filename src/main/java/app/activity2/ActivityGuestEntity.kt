package app.activity2

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Only emailAddress is non-null. isOrganizer is numeric, with 1 meaning organizer, and a missing
 * status maps to pending.
 */
data class ActivityGuestEntity(
    @Expose
    @SerializedName("email_address")
    var emailAddress: String,

    @Expose
    @SerializedName("name")
    var name: String?,

    @Expose
    @SerializedName("user_id")
    var userId: Long?,

    @Expose
    @SerializedName("person_id")
    var personId: Long?,

    @Expose
    @SerializedName("is_organizer")
    var isOrganizer: Int?,

    @Expose
    @SerializedName("status")
    var status: ActivityGuestStatus?,
)
