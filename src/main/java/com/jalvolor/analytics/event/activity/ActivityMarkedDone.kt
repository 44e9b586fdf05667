package com.jalvolor.analytics.event.activity

import app.activity5.Activity2
import app.relativedate.DueDates
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.utils.TextHelper

/**
 * The activity.marked_done and activity.marked_undone events are triggered each time when the users marks the activity as done or stops marking it as done, respectively.
 *
 * context. Where the activity was marked from.
 * lead_id. ID of the lead the activity is attached to.
 * linked_to. What entities the activity is attached to.
 * activity_id. The ID of the activity.
 * is_all_day_activity. Indicates whether this activity can be considered as all day activity or not (no start time set).
 * is_busy. Indicates whether this activity was marked as busy.
 * is_overdue. Is this activity overdue or not.
 * public_description_content_length. Character count of the activity's public description.
 * is_location_filled. Indicates whether location field was filled or not.
 * type. The type of the activity.
 * duration. The duration of the activity.
 */
class ActivityMarkedDone(
    @field:Expose @field:SerializedName(
        "context"
    ) private val context: String,
    activity: Activity2?,
    guestsCount: Int?,
    participantCount: Int?,
    isDone: Boolean,
    leadId: String?
) : BaseEvent(if (isDone) "activity.marked_done" else "activity.marked_undone") {
    /**
     * Constructor arguments are stored unchanged. The event name, marked_done or marked_undone,
     * comes from isDone.
     */
    @Expose
    @SerializedName("guests_count")
    private val guestsCount: Int?

    @Expose
    @SerializedName("participant_count")
    private val participantCount: Int?

    @Expose
    @SerializedName("lead_id")
    private val leadId: String?

    @Expose
    @SerializedName("linked_to")
    private val linkedTo: List<String>

    @Expose
    @SerializedName("activity_id")
    private val activityId: Long?

    @Expose
    @SerializedName("is_all_day_activity")
    private val isAllDayActivity: Boolean

    /**
     * Nullable because activity may be null; it is null exactly when activity is.
     */
    @Expose
    @SerializedName("is_busy")
    private val isBusy: Boolean?

    @Expose
    @SerializedName("is_location_filled")
    private val isLocationFilled: Boolean

    /**
     * Null when activity is null; otherwise computed by DueDates.
     */
    @Expose
    @SerializedName("is_overdue")
    private val isOverdue: Boolean?

    @Expose
    @SerializedName("public_description_content_length")
    private val publicDescriptionContentLength: Int

    @Expose
    @SerializedName("type")
    private val type: String?

    @Expose
    @SerializedName("duration")
    private val duration: String

    init {
        this.guestsCount = guestsCount
        this.participantCount = participantCount
        this.leadId = leadId
        // With a null activity, only "Lead" can appear, and only when leadId is not null.
        this.linkedTo = listOfNotNull(
            if (activity?.person != null) "Person" else null,
            if (activity?.deal != null) "Deal" else null,
            if (activity?.organization != null) "Organization" else null,
            if (leadId != null) "Lead" else null
        )
        activityId = activity?.id
        // A null activity also makes this true.
        isAllDayActivity = activity?.activityStartInSeconds == null
        isBusy = activity?.isBusy
        // A null activity or location, or an empty location, gives false.
        isLocationFilled = activity?.location?.isNotEmpty() == true
        isOverdue = activity?.let { DueDates.isBeforeToday(it) }
        // A null activity or description gives 0.
        publicDescriptionContentLength =
            TextHelper.stripHtml(activity?.description ?: "").length
        type = activity?.type?.keyString
        // Any?.toString() is called on a possibly null value, so a missing activity or duration
        // yields the string "null".
        duration = activity?.duration.toString()
    }
}
