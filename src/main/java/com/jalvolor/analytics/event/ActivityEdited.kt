/*
 * Builds the activity.edited analytics event by comparing an edited activity with its original
 * copy. Property initialisers take snapshot flags such as overdue, busy and link types from the
 * edited activity. The init block then diffs each tracked field and files its name under added,
 * removed or edited. Gson writes only @Expose fields, so the original guest and participant counts
 * feed the diff but stay out of the payload.
 */
package com.jalvolor.analytics.event

import app.activity5.Activity2
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.utils.TextHelper
import core.datetime.JalvolorTime
import app.relativedate.DueDates

class ActivityEdited(
    pdActivity: Activity2,
    originalPdActivity: Activity2,
    @Expose
    private val guests_count: Int? = null,
    @Expose
    private val participant_count: Int? = null,
    original_guests_count: Int? = null,
    original_participant_count: Int? = null,

    @Expose
    @SerializedName("context")
    private val openedFromContext: String? = null,
    @Expose
    @SerializedName("lead_id")
    private val leadId: String? = null,

    @Expose
    @SerializedName("priority")
    private val priority: String? = null,
    @Expose
    @SerializedName("is_archived")
    private val isArchived: Boolean,

    ) : BaseEvent(name = "activity.edited") {

    /**
     * Always four slots in fixed order, each holding the link type name or null when that link is
     * absent. A lead counts as linked when a leadId was passed in, not when the activity itself
     * has one.
     */
    @Expose
    @SerializedName("linked_to")
    private val linkedTo: List<String?> = listOf(
        if (pdActivity.person != null) "Person" else null,
        if (pdActivity.deal != null) "Deal" else null,
        if (pdActivity.organization != null) "Organization" else null,
        if (leadId != null) "Lead" else null,
    )

    @Expose
    private val activity_id: Long? = pdActivity.getId()

    /**
     * True when activityStartInSeconds is null or the converted time is null, so an activity
     * without a start time counts as all-day.
     */
    @Expose
    private val is_allday_activity: Boolean = pdActivity.activityStartInSeconds?.let { JalvolorTime.fromSeconds(it.toLong()) } == null

    @Expose
    private val duration: String = "${pdActivity.duration}"

    @Expose
    private val is_busy: Boolean = pdActivity.isBusy

    /**
     * A null location is treated as empty, so this is false for both null and "".
     */
    @Expose
    private val is_location_filled: Boolean = (pdActivity.location ?: "").length > 0

    @Expose
    private val is_overdue: Boolean = DueDates.isBeforeToday(pdActivity)

    @Expose
    private val public_description_content_length: Int = TextHelper.stripHtml(pdActivity.description ?: "").length

    @Expose
    private val type: String? = pdActivity.type?.keyString

    @Expose
    private val is_done: Boolean = pdActivity.isDone

    @Expose
    private val edited_fields: MutableList<String> = mutableListOf()
    @Expose
    private val added_fields: MutableList<String> = mutableListOf()
    @Expose
    private val removed_fields: MutableList<String> = mutableListOf()

    /**
     * This block must come after the three field lists above. Kotlin runs initialisers and init
     * blocks in declaration order, so moving the lists below it would leave them null when
     * recordChange adds to them.
     */
    init {
        recordChange(originalPdActivity.note, pdActivity.note, "note")
        recordChange(originalPdActivity.isDone.toString(), pdActivity.isDone.toString(), "done")
        recordChange(originalPdActivity.startDateTime?.utcTime?.toString(), pdActivity.startDateTime?.utcTime?.toString(), "due_time")
        recordChange(originalPdActivity.duration.toString(), pdActivity.duration.toString(), "duration")
        // Nullable values go through toString, so a missing deal, person or organisation becomes
        // the text "null". That text is non-empty, so linking or unlinking one is recorded as
        // edited rather than added or removed. The counts below behave the same way.
        recordChange(originalPdActivity.deal?.localId.toString(), pdActivity.deal?.localId.toString(), "deal_id")
        recordChange(originalPdActivity.person?.id.toString(), pdActivity.person?.id.toString(), "person_id")
        recordChange(originalPdActivity.organization?.id.toString(), pdActivity.organization?.id.toString(), "org_id")
        recordChange(originalPdActivity.location, pdActivity.location, "location")
        recordChange(originalPdActivity.startDate.toString(), pdActivity.startDate.toString(), "due_date")
        recordChange(originalPdActivity.subject, pdActivity.subject, "subject")
        recordChange(originalPdActivity.type?.keyString, pdActivity.type?.keyString, "type")
        recordChange(originalPdActivity.isBusy.toString(), pdActivity.isBusy.toString(), "busy_flag")
        recordChange(originalPdActivity.description.toString(), pdActivity.description.toString(), "public_description")

        recordChange(original_guests_count.toString(), guests_count.toString(), "guests_count")
        recordChange(original_participant_count.toString(), participant_count.toString(), "participant_count")
    }

    @Expose
    @SerializedName("due_date_diff")
    private var dueDateDiff: Int = 0

    @Expose
    @SerializedName("note_edited")
    private var noteEdited: Boolean = false


    /**
     * Files one field name by comparing its old and new text, treating null and empty alike only
     * for the added and removed checks. For example, null to "Call" is added, "Call" to "" is
     * removed and "Call" to "Meet" is edited. Null to "" also differ, but neither side is
     * non-empty, so that change lands in edited.
     */
    private fun recordChange(originalValue: String?, newValue: String?, arrayToAddItemTo: String) {
        if (originalValue != newValue) {
            if (((originalValue == null) || (originalValue.length == 0)) && (newValue != null) && (newValue.length != 0)) {
                added_fields.add(arrayToAddItemTo)
            } else if (((originalValue != null) &&
                        (originalValue.length != 0)) &&
                (((newValue == null)) || (newValue.length == 0))
            ) {
                removed_fields.add(arrayToAddItemTo)
            } else {
                edited_fields.add(arrayToAddItemTo)
            }
        }
    }
}
