/*
 * Takes a snapshot of an activity when it is opened and copes with a missing activity or session.
 * Each derived field falls back to null, false, true or the text "null" instead of failing. All
 * values are computed once in init from the arguments.
 */
package com.jalvolor.util.analytics.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.util.TextUtils2
import et.Session
import lh.ActivityUtils
import zj.Activity2
import zj.ActivityType

class ActivityOpened(
    context: String,
    session: Session?,
    activity: Activity2?,
    guests_count: Int?,
    participant_count: Int?,
    leadId: String?,
) : BaseEvent() {

    @Expose
    private val context: String

    @Expose
    private val guests_count: Int?

    @Expose
    private val participant_count: Int?

    @Expose
    @SerializedName("lead_id")
    private val leadId: String?

    @Expose
    private val activity_id: Long?
    @Expose
    private val is_allday_activity: Boolean
    @Expose
    private val duration: String
    @Expose
    private val is_busy: Boolean?
    @Expose
    private val is_location_filled: Boolean
    @Expose
    private val is_overdue: Boolean?
    @Expose
    private val is_offline: Boolean?
    @Expose
    private val public_description_content_length: Int
    @Expose
    private val is_done: Boolean?
    @Expose
    @SerializedName("is_new")
    private val isNew: Boolean
    @Expose
    private val type: ActivityType?

    init {
        this.context = context
        this.guests_count = guests_count
        this.participant_count = participant_count
        this.leadId = leadId
        this.activity_id = activity?.id
        // A null activity counts as all-day here, since the safe call yields null.
        this.is_allday_activity = activity?.dueDateValue == null
        this.duration = activity?.duration.toString()
        // True when the activity has no identity id, and also when the activity itself is null.
        this.isNew = activity?.identity?.id == null
        this.is_busy = activity?.isBusy
        this.is_location_filled = !activity?.location.isNullOrEmpty()
        // Holds the ActivityType itself, not its name string as ActivityEdited does.
        this.type = activity?.type
        this.is_overdue = activity?.let { ActivityUtils.isOverdue(it) }
        this.public_description_content_length =
            TextUtils2.toPlainText(activity?.publicDescription ?: "").length
        // Stays null, not false, when the session or its applicationContext is missing.
        this.is_offline = session?.applicationContext?.let { !ConnectivityChecker(it).isOnline }
        this.is_done = activity?.isDone
    }
}
