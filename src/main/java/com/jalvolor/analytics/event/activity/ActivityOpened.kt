package com.jalvolor.analytics.event.activity

import app.activity5.Activity2
import app.activity5.ActivityTypeModel
import app.relativedate.DueDates
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.utils.TextHelper

/**
 * The activity.opened event is triggered each time the activity is opened.
 *
 * context. Where the activity was opened from.
 * is_archived. Whether the activity was opened in an archived context or not.
 * type. The type of the activity.
 * duration. The duration of the activity.
 * activity_id. The ID of the activity.
 * is_all_day_activity. Indicates whether this activity can be considered as all day activity or not (no start time set).
 * is_busy. Indicates whether this activity was marked as busy.
 * is_location_filled. Indicates whether location field was filled or not.
 * is_overdue. Is this activity overdue or not.
 * public_description_content_length. Character count of the activity's public description.
 * is_done. Indicates whether this activity was marked as done.
 * is_new. Indicates whether this activity is new (value will be true) or existing (value will be false).
 * lead_id. ID of the lead the activity is attached to.
 */
class ActivityOpened(
    context: String?,
    activity: Activity2,
    guestsCount: Int?,
    participantCount: Int?,
    leadId: String?,
    isArchived: Boolean
) :
    BaseEvent("activity.opened") {

    @Suppress("UNUSED")
    @Expose
    @SerializedName("context")
    private val context: String?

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
    @SerializedName("lead_id")
    private val leadId: String?

    @Suppress("UNUSED")
    @Expose
    @SerializedName("is_archived")
    private val isArchived: Boolean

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
    @SerializedName("is_done")
    private val isDone: Boolean

    /**
     * The whole ActivityTypeModel is serialized as a nested object, not its keyString.
     */
    @Suppress("UNUSED")
    @Expose
    @SerializedName("type")
    private val type: ActivityTypeModel?

    @Suppress("UNUSED")
    @Expose
    @SerializedName("duration")
    private val duration: String

    @Suppress("UNUSED")
    @Expose
    @SerializedName("is_new")
    private val isNew: Boolean

    /**
     * Every val declared without an initializer above must be assigned exactly once here.
     */
    init {
        this.context = context
        this.guestsCount = guestsCount
        this.participantCount = participantCount
        this.leadId = leadId
        this.isArchived = isArchived

        activityId = activity.id
        // True only when activityStartInSeconds is null.
        isAllDayActivity = activity.activityStartInSeconds == null
        isBusy = activity.isBusy
        isLocationFilled = activity.location?.isNotEmpty() == true
        isOverdue = DueDates.isBeforeToday(activity)
        publicDescriptionContentLength =
            TextHelper.stripHtml(activity.description ?: "").length
        isDone = activity.isDone
        type = activity.type
        // toString() on a null duration gives the string "null", not a JSON null.
        duration = activity.duration.toString()
        // isNew is true exactly when data holds no remote id.
        isNew = (activity.data.getData() == null)
    }
}
