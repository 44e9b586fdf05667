/*
 * Captures a deleted activity as an analytics event named "activity.deleted", passed through
 * BaseEvent's constructor. The init block copies the caller's values and derives linked records,
 * type, duration, all-day, busy, done, location, overdue, description length and connectivity from
 * the Activity2 and the Session, the same way ActivityAdded does. Unlike ActivityAdded, it records
 * no triggeredBy, notes, assignee or prepopulated fields.
 */
package com.jalvolor.util.analytics.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.models.datetime.DateTimeValue
import com.jalvolor.util.TextUtils2

import session.Session

import com.jalvolor.common.util.ConnectivityChecker
import helpers.ActivityUtils

import activities.Activity2
import activities.ActivityType
import activities.Duration

class ActivityDeleted(session: Session, pdActivity: Activity2, guests_count: Int?, participant_count: Int?, context: String?, leadId: String?) : BaseEvent("activity.deleted") {

    @Expose
    private var dueDateDiff = 0

    @Expose
    private val guests_count: Int?

    @Expose
    private val participant_count: Int?

    @Expose
    @SerializedName("context")
    private val context: String?

    @Expose
    @SerializedName("lead_id")
    private val leadId: String?

    @Expose
    @SerializedName("linked_to")
    private val linkedTo: List<String>

    @Expose
    private val type: String?

    @Expose
    private val duration: String?

    @Expose
    private val activity_id: Long?

    @Expose
    private val is_allday_activity: Boolean

    @Expose
    private val is_busy: Boolean?

    @Expose
    private val is_done: Boolean

    @Expose
    private val is_location_filled: Boolean

    @Expose
    private val is_overdue: Boolean

    @Expose
    private val public_description_content_length: Int

    @Expose
    private val is_offline: Boolean

    init {
        this.guests_count = guests_count
        this.participant_count = participant_count
        this.context = context
        this.leadId = leadId
        // Order is Person, Deal, Organization, Lead; Lead reflects the leadId argument, not the
        // activity.
        linkedTo = listOfNotNull(if (pdActivity.person != null) "Person" else null, if (pdActivity.deal != null) "Deal" else null, if (pdActivity.organization != null) "Organization" else null, if (leadId != null) "Lead" else null)
        val type: ActivityType? = pdActivity.type
        this.type = type?.let { it.name }
        val duration: Duration? = pdActivity.duration
        this.duration = duration?.toString()
        activity_id = pdActivity.id
        val rawDueTime: Long? = pdActivity.dueTimestamp
        val dueTime = rawDueTime?.let { DateTimeValue.of(it) }
        // All-day exactly when dueTimestamp is null.
        is_allday_activity = dueTime == null
        is_busy = pdActivity.isBusy
        is_done = pdActivity.isDone
        is_location_filled = !pdActivity.location.isNullOrEmpty()
        is_overdue = ActivityUtils.isOverdue(pdActivity)
        val description: String? = pdActivity.publicDescription
        // A null description is measured as the empty string after plain-text conversion.
        public_description_content_length = TextUtils2.toPlainText(description.orEmpty()).length
        // Connectivity is sampled once, when the event is built.
        is_offline = !ConnectivityChecker(session.applicationContext).isConnected()
    }
}
