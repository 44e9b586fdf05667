package com.jalvolor.analytics.event.activity

import app.activity5.Activity2
import app.relativedate.DueDates
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.utils.TextHelper
import core.datetime.JalvolorDateTime
import core.datetime.toUtcDate
import java.text.SimpleDateFormat
import java.time.LocalDate
import java.time.temporal.ChronoUnit
import java.util.Locale

/**
 * The activity.added event is triggered each time when an activity is created.
 *
 * context. Where the activity modal was opened from.
 * prepopulated_fields. List of the prepopulated fields at the time when the activity modal was opened.
 * prepopulated_fields_changed. List of the prepopulated fields which were changed by the user at the time of
 * creating an activity.
 * is_archived. Whether the activity was created in an archived context or not.
 * are_notes_added. Whether the activity has a non-empty note.
 * has_assigned_to_changed. Indicates whether the activity's assigned_to was changed.
 * linked_to. What entities the activity is attached to: Person, Deal, Organization, Lead.
 * type. The type of the activity.
 * duration. The duration of the activity.
 * activity_id. The ID of the activity.
 * is_all_day_activity. Indicates whether this activity can be considered as all day activity or not (no start time set).
 * priority. The title of the priority this activity was marked with.
 * is_busy. Indicates whether this activity was marked as busy.
 * is_location_filled. Indicates whether location field was filled or not.
 * is_overdue. Is this activity overdue or not.
 * public_description_content_length. Character count of the activity's public description.
 * is_done. Indicates whether this activity was marked as done.
 * lead_id. ID of the lead the activity is attached to.
 * due_date_diff. Difference in days between today's and the activity's due date. Positive numbers indicate activity's due date in the future and negative one's in the past.
 */
class ActivityAdded(
    pdActivity: Activity2,
    prepopulatedFields: List<String>? = null,
    prepopulatedFieldsChanged: List<String>? = null,
    guestsCount: Int? = null,
    participantCount: Int? = null,
    openedFromContext: String? = null,
    leadId: String? = null,
    hasAssignedToChanged: Boolean? = null,
    priority: String?,
    isArchived: Boolean
) :
    BaseEvent("activity.added") {

    /**
     * The fields are only read by Gson through reflection, so the UNUSED warning is suppressed.
     * Each one is assigned exactly once in init, because none has an initializer.
     */
    @Suppress("UNUSED")
    @Expose
    @SerializedName("prepopulated_fields")
    private val prepopulatedFields: List<String>?

    @Suppress("UNUSED")
    @Expose
    @SerializedName("prepopulated_fields_changed")
    private val prepopulatedFieldsChanged: List<String>?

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
    @SerializedName("context")
    private val openedFromContext: String?

    @Suppress("UNUSED")
    @Expose
    @SerializedName("lead_id")
    private val leadId: String?

    @Suppress("UNUSED")
    @Expose
    @SerializedName("has_assigned_to_changed")
    private val hasAssignedToChanged: Boolean?

    @Suppress("UNUSED")
    @Expose
    @SerializedName("priority")
    private val priority: String?

    @Suppress("UNUSED")
    @Expose
    @SerializedName("is_archived")
    private val isArchived: Boolean

    @Suppress("UNUSED")
    @Expose
    @SerializedName("are_notes_added")
    private val areNotesAdded: Boolean

    @Suppress("UNUSED")
    @Expose
    @SerializedName("linked_to")
    private val linkedTo: List<String>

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
    private val isAlldayActivity: Boolean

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
     * The value is set once, from calculateDueDateDiff, at the end of init.
     */
    @Suppress("UNUSED")
    @Expose
    @SerializedName("due_date_diff")
    private var dueDateDiff: Int

    /**
     * Caller-supplied values are stored unchanged. Everything below is derived from pdActivity.
     */
    init {
        this.prepopulatedFields = prepopulatedFields
        this.prepopulatedFieldsChanged = prepopulatedFieldsChanged
        this.guestsCount = guestsCount
        this.participantCount = participantCount
        this.openedFromContext = openedFromContext
        this.leadId = leadId
        this.hasAssignedToChanged = hasAssignedToChanged

        this.priority = priority

        this.isArchived = isArchived

        // A note that is null, empty, or exactly the literal "<html><html/>" counts as no note.
        this.areNotesAdded = pdActivity.note?.isNotEmpty() == true && pdActivity.note != "<html><html/>"

        // Entries always come in this order: Person, Deal, Organization, Lead. Lead depends on the
        // leadId argument, not on pdActivity, so it is absent whenever leadId is null. With
        // nothing linked, the list is empty.
        this.linkedTo = listOfNotNull(
            if (pdActivity.person != null) "Person" else null,
            if (pdActivity.deal != null) "Deal" else null,
            if (pdActivity.organization != null) "Organization" else null,
            if (leadId != null) "Lead" else null
        )

        this.type = pdActivity.type?.keyString
        this.duration = pdActivity.duration?.toString()
        this.activityId = pdActivity.id
        // True only when activityStartInSeconds is null; the let runs only for a non-null value.
        this.isAlldayActivity = pdActivity.activityStartInSeconds
            ?.let { JalvolorDateTime.fromTimeInMillisUtc(it.toLong()) } == null
        this.isBusy = pdActivity.isBusy
        this.isLocationFilled = pdActivity.location?.isNotEmpty() == true
        this.isOverdue = DueDates.isBeforeToday(pdActivity)
        // HTML is stripped before counting, so markup does not add to the length. A null
        // description gives 0.
        this.publicDescriptionContentLength =
            TextHelper.stripHtml(pdActivity.description ?: "")
                .length
        this.isDone = pdActivity.isDone

        this.dueDateDiff = calculateDueDateDiff(pdActivity)
    }

    /**
     * Returns the signed number of whole days from today to the due date. startDateTime, converted
     * to a UTC date, wins over startDate. When both are missing, the result is 0. For example, a
     * due date three days after today gives 3, and one two days before today gives -2.
     */
    private fun calculateDueDateDiff(activity: Activity2): Int {
        val today = LocalDate.now()
        // Falling back to today keeps the result at 0 when the activity has no date.
        val localOrDueDate = LocalDate.now()
        val dueDate: LocalDate = activity.startDate?.let {
            LocalDate.parse(it.toString())
        } ?: localOrDueDate

        val dueDateTime: LocalDate = activity.startDateTime?.let {
            LocalDate.parse(
                SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(
                    it.toUtcDate()
                )
            )
        } ?: dueDate

        // DAYS.between counts whole days and is negative when the due date is before today.
        return ChronoUnit.DAYS.between(today, dueDateTime).toInt()
    }
}
