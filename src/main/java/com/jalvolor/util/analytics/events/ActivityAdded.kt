/*
 * Captures a newly added activity as an analytics event whose Gson-exposed fields are all fixed
 * during construction. The init block copies the caller's context values, then derives flags and
 * counts from the Activity2 and the Session. These include connectivity and a day difference, both
 * measured at that moment. The companion functions build lists of changed field names ("subject",
 * "type", "due_date", "due_time") by comparing submitted form values with an existing activity or
 * with defaults; they do not touch an instance.
 */
package com.jalvolor.util.analytics.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.models.datetime.DateTimeUtils
import com.jalvolor.models.datetime.DateTimeValue
import com.jalvolor.util.TextUtils2

import session.Session

import java.text.SimpleDateFormat
import java.util.Locale

import helpers.TimeFormatUtils

import org.threeten.bp.LocalDate
import org.threeten.bp.temporal.ChronoUnit

import activities.Activity2
import activities.ActivityType
import activities.Duration

import com.jalvolor.common.util.ConnectivityChecker
import helpers.ActivityUtils

class ActivityAdded(session: Session, pdActivity: Activity2, triggeredBy: String, prepopulated_fields: List<String>? = null, prepopulated_fields_changed: List<String>? = null, guests_count: Int? = null, participant_count: Int? = null, context: String? = null, leadId: String? = null) : BaseEvent() {
    @Expose
    private val triggeredBy: String

    @Expose
    private val prepopulated_fields: List<String>?

    @Expose
    private val prepopulated_fields_changed: List<String>?

    @Expose
    private val guests_count: Int?

    @Expose
    private val participant_count: Int?

    @Expose
    private val context: String?

    @Expose
    @SerializedName("lead_id")
    private val leadId: String?

    @Expose
    private val areNotesAdded: Boolean

    /**
     * True when the activity has no assignee or its assignee differs from the session user.
     */
    @Expose
    private val hasAssignedToChanged: Boolean

    /**
     * Names of linked records in the fixed order Person, Deal, Organization, Lead.
     */
    @Expose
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
    private val is_location_filled: Boolean

    @Expose
    private val is_overdue: Boolean

    /**
     * Length of the description after TextUtils2.toPlainText; a null description is converted as
     * the empty string.
     */
    @Expose
    private val public_description_content_length: Int

    @Expose
    private val is_offline: Boolean

    @Expose
    private val is_done: Boolean

    /**
     * Whole days from today to the due date, negative when the date is past; an activity with no
     * due date gives 0.
     */
    @Expose
    private var dueDateDiff: Int

    /**
     * Starts from today, so with neither due value set the result is 0. A due date-time, when
     * present, overrides the due date. Example: a due date three days ago gives -3.
     */
    private fun calculateDueDateDiff(pdActivity: Activity2): Int {
        val now = LocalDate.now()
        var dueDate = LocalDate.now()
        val activityDueDate = pdActivity.dueDate
        val activityDueTime = pdActivity.dueDateTime
        if (activityDueDate != null) {
            // LocalDate.parse expects ISO yyyy-MM-dd text, so the due date's toString must produce
            // that form or parsing throws.
            dueDate = LocalDate.parse(activityDueDate.toString())
        }
        if (activityDueTime != null) {
            // SimpleDateFormat uses the JVM default time zone, so the day taken from the date-time
            // is the local calendar day.
            dueDate = LocalDate.parse(SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(DateTimeUtils.toDate(activityDueTime)))
        }
        return now.until(dueDate, ChronoUnit.DAYS).toInt()
    }

    companion object {
        /**
         * Null arguments count as untouched. Subject counts only when it differs from both the
         * stored subject and defaultSubject. Type is compared in lowercase, so a case-only change
         * is ignored. due_date is reported only when the activity has a due date, and due_time is
         * compared with the stored time formatted by TimeFormatUtils. With a null activity, any
         * non-null type or due time counts, a subject counts unless it equals defaultSubject, and
         * due_date never does.
         */
        fun changedFieldsFor(defaultSubject: String, subject: String?, type: String?, dueDate: String?, dueTime: String?, pdActivity: Activity2?): List<String> {
            val list = ArrayList<String>()
            val activityDueDate = pdActivity?.dueDate
            if (subject != null && subject != pdActivity?.subject && subject != defaultSubject) {
                list.add("subject")
            }
            if (type != null) {
                val newType = type.lowercase(Locale.getDefault())
                val currentType = pdActivity?.type?.name?.lowercase(Locale.getDefault())
                if (newType != currentType) {
                    list.add("type")
                }
            }
            if (dueDate != null && activityDueDate != null && dueDate != activityDueDate.toString()) {
                list.add("due_date")
            }
            val dueTimeToCompare: String? = pdActivity?.dueDateTime?.time?.let { TimeFormatUtils.formatTime(it) }
            if (dueTime != null && dueTime != dueTimeToCompare) {
                list.add("due_time")
            }
            return list
        }

        /**
         * Compares only against defaults: any non-null type, due date or due time counts as
         * changed, and the subject counts only when it differs from defaultSubject.
         */
        fun changedFieldsFromDefaults(defaultSubject: String, subject: String?, type: String?, dueDate: String?, dueTime: String?): List<String> {
            val list = ArrayList<String>()
            if (subject != null && subject != defaultSubject) {
                list.add("subject")
            }
            if (type != null) {
                list.add("type")
            }
            if (dueDate != null) {
                list.add("due_date")
            }
            if (dueTime != null) {
                list.add("due_time")
            }
            return list
        }
    }

    init {
        this.triggeredBy = triggeredBy
        this.prepopulated_fields = prepopulated_fields
        this.prepopulated_fields_changed = prepopulated_fields_changed
        this.guests_count = guests_count
        this.participant_count = participant_count
        this.context = context
        this.leadId = leadId
        val notes = pdActivity.note
        // Null, empty and the literal markup string all count as no notes.
        areNotesAdded = notes != null && !notes.isEmpty() && notes != "<html><html/>"
        val assignedToId = pdActivity.assignedUserId
        hasAssignedToChanged = assignedToId == null || assignedToId != session.userId
        // Lead comes from the leadId argument, not from the activity; for example, a linked person
        // plus a leadId gives [Person, Lead].
        linkedTo = listOfNotNull(if (pdActivity.person != null) "Person" else null, if (pdActivity.deal != null) "Deal" else null, if (pdActivity.organization != null) "Organization" else null, if (leadId != null) "Lead" else null)
        val type: ActivityType? = pdActivity.type
        this.type = type?.let { it.name }
        val duration: Duration? = pdActivity.duration
        this.duration = duration?.toString()
        activity_id = pdActivity.id
        val rawDueTime: Long? = pdActivity.dueTimestamp
        val dueTime = rawDueTime?.let { DateTimeValue.of(it) }
        // All-day exactly when the activity has no due timestamp.
        is_allday_activity = dueTime == null
        is_busy = pdActivity.isBusy
        is_location_filled = !pdActivity.location.isNullOrEmpty()
        is_overdue = ActivityUtils.isOverdue(pdActivity)
        val description: String? = pdActivity.publicDescription
        public_description_content_length = TextUtils2.toPlainText(description.orEmpty()).length
        // Connectivity is checked once, when the event is built.
        is_offline = !ConnectivityChecker(session.applicationContext).isConnected()
        is_done = pdActivity.isDone
        dueDateDiff = calculateDueDateDiff(pdActivity)
    }
}
