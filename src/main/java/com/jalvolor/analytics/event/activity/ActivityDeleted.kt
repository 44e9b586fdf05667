package com.jalvolor.analytics.event.activity

import app.activity5.Activity2
import app.relativedate.DueDates
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.utils.TextHelper

/**
 * The activity.deleted event is triggered each time the activity is successfully deleted.
 *
 * context. Where the activity was deleted from.
 * linked_to. What entities the activity is attached to: Person, Deal, Organization, Lead.
 * type. The type of the activity.
 * duration. The duration of the activity.
 * is_all_day_activity. Indicates whether this activity can be considered as all day activity or not (no start time set).
 * lead_id. ID of the lead the activity is attached to.
 * activity_id. The ID of the activity.
 * is_overdue. Is this activity overdue or not.
 * public_description_content_length. Character count of the activity's public description.
 * is_done. Indicates whether this activity was marked as done.
 * is_busy. Indicates whether this activity was marked as busy.
 * is_location_filled. Indicates whether location field was filled or not.
 */
class ActivityDeleted(
    pdActivity: Activity2,
    guestsCount: Int?,
    participantCount: Int?,
    context: String?,
    leadId: String?
) :
    BaseEvent("activity.deleted") {

    @Suppress("UNUSED")
    @Expose
    @SerializedName("guests_count")
    private val guestsCount: Int?

    @Suppress("UNUSED")
    @Expose
    @SerializedName("participant_count")
    private val participantCount: Int?

    @Suppress("UNUSED")
    @Expose
    private val context: String?

    @Suppress("UNUSED")
    @Expose
    @SerializedName("lead_id")
    private val leadId: String?

    @Suppress("UNUSED")
    @Expose
    @SerializedName("linked_to")
    private val linkedTo: List<String>

    /**
     * Stores the type's keyString, not the type object. The JSON key is the field name "type".
     */
    @Suppress("UNUSED")
    @Expose
    private val type: String?

    @Suppress("UNUSED")
    @Expose
    private val duration: String?

    @Suppress("UNUSED")
    @Expose
    @SerializedName("activity_id")
    private val activityId: Long?

    @Suppress("UNUSED")
    @Expose
    @SerializedName("is_all_day_activity")
    private val isAllDayActivity: Boolean

    @Suppress("UNUSED")
    @Expose
    @SerializedName("is_busy")
    private val isBusy: Boolean

    @Suppress("UNUSED")
    @Expose
    @SerializedName("is_done")
    private val isDone: Boolean

    @Suppress("UNUSED")
    @Expose
    @SerializedName("is_location_filled")
    private val isLocationFilled: Boolean

    @Suppress("UNUSED")
    @Expose
    @SerializedName("is_overdue")
    private val isOverdue: Boolean

    @Suppress("UNUSED")
    @Expose
    @SerializedName("public_description_content_length")
    private val publicDescriptionContentLength: Int

    @Suppress("UNUSED")
    @Expose
    @SerializedName("due_date_diff")
    private var dueDateDiff: Int = 0

    /**
     * Every val declared without an initializer above must be assigned exactly once here.
     */
    init {
        this.guestsCount = guestsCount
        this.participantCount = participantCount
        this.context = context
        this.leadId = leadId
        // Gson writes this list under the key linked_to. Entries
        // are ordered Person, Deal, Organization, Lead, and Lead depends only on the leadId
        // argument.
        this.linkedTo = listOfNotNull(
            if (pdActivity.person != null) "Person" else null,
            if (pdActivity.deal != null) "Deal" else null,
            if (pdActivity.organization != null) "Organization" else null,
            if (leadId != null) "Lead" else null
        )

        type = pdActivity.type?.keyString
        duration = pdActivity.duration?.toString()
        activityId = pdActivity.id
        // The activity counts as all-day only when activityStartInSeconds is null.
        isAllDayActivity = pdActivity.activityStartInSeconds == null
        isBusy = pdActivity.isBusy
        isDone = pdActivity.isDone
        isLocationFilled = pdActivity.location?.isNotEmpty() == true
        // Whether the activity is before today is decided by DueDates, not computed here.
        isOverdue = DueDates.isBeforeToday(pdActivity)
        // HTML is stripped before counting, and a null description gives 0.
        publicDescriptionContentLength =
            TextHelper.stripHtml(pdActivity.description ?: "").length
    }
}
