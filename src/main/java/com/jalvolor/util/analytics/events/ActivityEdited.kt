/*
 * Builds an analytics event for one edit of an activity by comparing the edited Activity2 with its
 * original copy. The init block first records the new state: links, type, all-day, duration, busy,
 * location, overdue, offline, description length and done. It then runs classifyChange over a
 * fixed series of field pairs, each turned into text, and sorts the field names into added_fields,
 * removed_fields or edited_fields. Guest and participant counts, the lead id and the context come
 * from the caller, not from either activity.
 */
package com.jalvolor.util.analytics.events

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.models.datetime.DateTimeValue
import com.jalvolor.util.TextUtils2
import et.Session
import lh.ActivityUtils
import zj.Activity2

/**
 * session is read only once, to build a ConnectivityChecker from its applicationContext, and
 * neither activity is kept after construction.
 */
class ActivityEdited constructor(
    session: Session,
    pdActivity: Activity2,
    originalPdActivity: Activity2,
    triggeredBy: String,
    guests_count: Int? = null,
    participant_count: Int? = null,
    originalGuestsCount: Int? = null,
    originalParticipantCount: Int? = null,
    context: String? = null,
    leadId: String? = null,
) : BaseEvent() {
    @Expose
    private val triggeredBy: String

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
    private val linkedTo: List<String>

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
    private val is_overdue: Boolean

    @Expose
    private val is_offline: Boolean

    @Expose
    private val public_description_content_length: Int

    @Expose
    private val is_done: Boolean

    @Expose
    private val type: String?

    @Expose
    private val edited_fields: MutableList<String>

    @Expose
    private val added_fields: MutableList<String>

    @Expose
    private val removed_fields: MutableList<String>

    @Expose
    private var noteEdited = false

    @Expose
    private var dueDateDiff = 0

    init {
        this.triggeredBy = triggeredBy
        this.guests_count = guests_count
        this.participant_count = participant_count
        this.leadId = leadId
        this.context = context
        // Labels are added in the fixed order Person, Deal, Organization, Lead. For example, an
        // activity with a person and a non-null leadId gives ["Person", "Lead"]. Lead depends on
        // the leadId argument, not on the activity.
        linkedTo = listOfNotNull(
            if (pdActivity.person != null) "Person" else null,
            if (pdActivity.deal != null) "Deal" else null,
            if (pdActivity.organization != null) "Organization" else null,
            if (leadId != null) "Lead" else null,
        )
        type = pdActivity.type?.getName()
        activity_id = pdActivity.id
        val dateTimeValue = pdActivity.dueTimestamp?.let { DateTimeValue.fromMillis(it.toLong()) }
        // True whenever the activity has no dueTimestamp, because the let block is skipped and
        // dateTimeValue stays null.
        is_allday_activity = dateTimeValue == null
        duration = pdActivity.duration.toString()
        is_busy = pdActivity.isBusy
        is_location_filled = !pdActivity.location.isNullOrEmpty()
        is_overdue = ActivityUtils.isOverdue(pdActivity)
        is_offline = !ConnectivityChecker(session.applicationContext).isOnline
        val pdActivityPublicDescription = pdActivity.publicDescription
        // A null description is passed in as an empty string, and the length counted is that of
        // the plain-text form returned by TextUtils2, not of the stored text.
        public_description_content_length =
            TextUtils2.toPlainText(pdActivityPublicDescription ?: "").length
        is_done = pdActivity.isDone
        // The three lists must be assigned before the classifyChange calls below, which add to
        // them. Kotlin runs init statements in order, so moving these lines after the calls would
        // touch unassigned properties.
        edited_fields = mutableListOf()
        added_fields = mutableListOf()
        removed_fields = mutableListOf()
        classifyChange(originalPdActivity.note, pdActivity.note, "note")
        val originalDoneStr = originalPdActivity.isDone.toString()
        val newDoneStr = pdActivity.isDone.toString()
        // Boolean text is never empty, so done can only be classified as edited, for example
        // "false" to "true".
        classifyChange(originalDoneStr, newDoneStr, "done")
        val originalDueTimeStr = originalPdActivity.dueTime?.value?.toString()
        val newDueTimeStr = pdActivity.dueTime?.value?.toString()
        classifyChange(originalDueTimeStr, newDueTimeStr, "due_time")
        val originalDurationStr = originalPdActivity.duration.toString()
        val newDurationStr = pdActivity.duration.toString()
        classifyChange(originalDurationStr, newDurationStr, "duration")
        // A null id becomes the text "null" rather than null, so classifyChange never treats it as
        // empty. Linking deal 42 where none was linked compares "null" with "42" and lands in
        // edited_fields, not added_fields. The other toString() comparisons behave the same way.
        val originalDealIdStr = originalPdActivity.deal?.id.toString()
        val newDealIdStr = pdActivity.deal?.id.toString()
        classifyChange(originalDealIdStr, newDealIdStr, "deal_id")
        val originalPersonIdStr = originalPdActivity.person?.id.toString()
        val newPersonIdStr = pdActivity.person?.id.toString()
        classifyChange(originalPersonIdStr, newPersonIdStr, "person_id")
        val originalOrgIdStr = originalPdActivity.organization?.id.toString()
        val newOrgIdStr = pdActivity.organization?.id.toString()
        classifyChange(originalOrgIdStr, newOrgIdStr, "org_id")
        classifyChange(originalPdActivity.location, pdActivity.location, "location")
        val originalDueDateStr = originalPdActivity.dueDate.toString()
        val newDueDateStr = pdActivity.dueDate.toString()
        classifyChange(originalDueDateStr, newDueDateStr, "due_date")
        classifyChange(originalPdActivity.subject, pdActivity.subject, "subject")
        val originalTypeStr = originalPdActivity.type?.getName()
        val newTypeStr = pdActivity.type?.getName()
        classifyChange(originalTypeStr, newTypeStr, "type")
        val originalBusyFlagStr = originalPdActivity.isBusy.toString()
        val newBusyFlagStr = pdActivity.isBusy.toString()
        classifyChange(originalBusyFlagStr, newBusyFlagStr, "busy_flag")
        val originalPublicDescriptionStr = originalPdActivity.publicDescription.toString()
        val newPublicDescriptionStr = pdActivity.publicDescription.toString()
        classifyChange(originalPublicDescriptionStr, newPublicDescriptionStr, "public_description")
        val originalGuestsCountStr = originalGuestsCount.toString()
        val newGuestsCountStr = guests_count.toString()
        classifyChange(originalGuestsCountStr, newGuestsCountStr, "guests_count")
        val originalParticipantCountStr = originalParticipantCount.toString()
        val newParticipantCountStr = participant_count.toString()
        classifyChange(originalParticipantCountStr, newParticipantCountStr, "participant_count")
    }

    // Records the field as added, removed or edited depending on how its value changed.
    private fun classifyChange(before: String?, after: String?, fieldName: String) {
        // Equal text, including both sides null, records nothing. A note going from null to "Call
        // back" is added, from "Call back" to "" is removed, and from "Call back" to "Done" is
        // edited. Null against "" also falls through to edited.
        when {
            before == after -> return
            before.isNullOrEmpty() && !after.isNullOrEmpty() -> added_fields.add(fieldName)
            !before.isNullOrEmpty() && after.isNullOrEmpty() -> removed_fields.add(fieldName)
            else -> edited_fields.add(fieldName)
        }
    }
}
