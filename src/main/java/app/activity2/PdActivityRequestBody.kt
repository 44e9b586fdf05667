/*
 * Gson request body for an activity, built by toPdActivityRequestBody. Every field defaults to
 * null so a caller can set only the values it has; the Kotlin names differ from the JSON keys in
 * several places, for example assignedToUserId is sent as user_id, guests as attendees and
 * description as public_description.
 */
package app.activity2

import app.api.model.ActivityParticipant
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * dueDate and dueTime are preformatted strings, duration is also text, and leadId is a String
 * while the other ids are Long.
 */
data class PdActivityRequestBody(
    @Expose
    @SerializedName("subject")
    val subject: String? = null,

    @Expose
    @SerializedName("type")
    val type: String? = null,

    @Expose
    @SerializedName("due_date")
    var dueDate: String? = null,

    @Expose
    @SerializedName("due_time")
    var dueTime: String? = null,

    @Expose
    @SerializedName("duration")
    var duration: String? = null,

    @Expose
    @SerializedName("note")
    var note: String? = null,

    @Expose
    @SerializedName("done")
    var done: Boolean? = null,

    @Expose
    @SerializedName("user_id")
    var assignedToUserId: Long? = null,

    @Expose
    @SerializedName("deal_id")
    var dealId: Long? = null,

    @Expose
    @SerializedName("org_id")
    var orgId: Long? = null,

    @Expose
    @SerializedName("person_id")
    var personId: Long? = null,

    @Expose
    @SerializedName("location")
    var location: String? = null,

    @Expose
    @SerializedName("participants")
    var participants: List<ActivityParticipant>? = null,

    @Expose
    @SerializedName("attendees")
    var guests: List<ActivityGuestRequestBody>? = null,

    @Expose
    @SerializedName("public_description")
    var description: String? = null,

    @Expose
    @SerializedName("busy_flag")
    var isBusy: Boolean? = null,

    @Expose
    @SerializedName("lead_id")
    var leadId: String? = null,

    @Expose
    @SerializedName("priority")
    var priority: Int? = null,

    @Expose
    @SerializedName("project_id")
    var projectId: Long? = null
)
