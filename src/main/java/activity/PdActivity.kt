/*
 * Models one activity as a syncable record. It holds the activity's content, its timing, its links
 * to a person, organization, deal and lead, and its status flags. Identity and sync state live in
 * the held ModelData, which the SyncableItem overrides read and write. The start is stored as
 * epoch seconds together with an all-day flag. The date and time getters derive local or UTC
 * values from that start and from the duration. diffFields compares this instance with an older
 * one and returns a map from companion keys to the new values as strings.
 */
package activity

import com.jalvolor.models.Deal
import com.jalvolor.models.ModelData
import com.jalvolor.models.SyncableItem
import app.activity5.ActivityTypeModel
import app.activity5.Guest
import app.activity5.JalvolorDateType
import app.activity5.TimeDuration
import app.activity5.toTotalSeconds
import core.datetime.Clock2
import core.datetime.JalvolorDate
import core.datetime.JalvolorDateTime
import core.datetime.JalvolorTime
import app.files.LinkedFile
import app.lead2.Lead
import app.models.organization.Organization
import app.models.organization.Person
import java.util.concurrent.TimeUnit

/**
 * As a data class, equals, hashCode and copy cover only these constructor properties; the body
 * property below is left out of all three.
 */
data class PdActivity(
        val data: ModelData,
        var subject: String? = null,
        var duration: TimeDuration? = null,
        var note: String? = null,
        var isDone: Boolean = false,
        var type: ActivityTypeModel? = null,
        var isActive: Boolean = false,
        var person: Person? = null,
        var organization: Organization? = null,
        var deal: Deal? = null,
        var assignedUserId: Long? = null,
        var activityStartInSeconds: Long? = null,
        var isAllDay: Boolean = false,
        var markedAsDoneDateTimeInSeconds: Long? = null,
        var description: String? = null,
        var location: String? = null,
        var isBusy: Boolean = false,
        var participants: List<Person>? = null,
        var guests: List<Guest>? = null,
        var audioNote: LinkedFile? = null,
        var lead: Lead? = null,
        var projectRemoteId: Long? = null,
        var priority: Int? = null
) : SyncableItem<Long> {

    /**
     * Set by the call summary before it creates the activity; not part of equality or the diff.
     */
    var isNewlyCreated: Boolean = false

    /**
     * Reads the sync state from data.isSynced(), not from the flags value exposed by getFlags.
     */
    val isDataFlagged: Boolean get() = data.isSynced()

    /**
     * True only when jalvolorId is present and above zero; null, zero or negative ids all give
     * false.
     */
    val hasRemoteId: Boolean get() = getJalvolorId()?.let { it > 0 } == true

    override fun setId(value: Long?) {
        data.id = value
    }

    override fun getId(): Long? = data.id

    override fun getJalvolorId(): Long? = data.jalvolorId

    override fun setJalvolorId(value: Long?) {
        data.jalvolorId = value
    }

    override fun getFlags(): Int? = data.flags

    val startDate: JalvolorDate?
        get() {
            // Timed activities get null here and use startDateTime instead, so at most one of
            // startDate and startDateTime is non-null.
            val dt = if (isAllDay) JalvolorDateType.JalvolorDate else JalvolorDateType.JalvolorDateTime
            return if (dt == JalvolorDateType.JalvolorDate) {
                JalvolorDate.fromSeconds(activityStartInSeconds)
            } else {
                null
            }
        }

    val startDateTime: JalvolorDateTime?
        get() {
            val dt = if (isAllDay) JalvolorDateType.JalvolorDate else JalvolorDateType.JalvolorDateTime
            // Mirror of startDate: only timed activities produce a value, and a null start is
            // handed to fromSecondsOrNull.
            return if (dt == JalvolorDateType.JalvolorDateTime) {
                JalvolorDateTime.fromSecondsOrNull(activityStartInSeconds)
            } else {
                null
            }
        }

    val endTimeInSeconds: Long
        get() {
            // A missing start gives 0 rather than null, and a missing duration counts as zero.
            val start = activityStartInSeconds ?: return 0
            val duration = duration?.toTotalSeconds() ?: 0
            // Example: a start of 1000 and a duration whose total is 1800 seconds give 2800.
            return start + duration
        }

    val localEnd: JalvolorDate?
        get() {
            // Computes the end date the same way endTimeInSeconds computes the end, but returns
            // null when there is no start.
            val start = activityStartInSeconds ?: return null
            val end = start + (duration?.toTotalSeconds() ?: 0L)
            // All-day ends go straight from millis; timed ends go through Clock2's local calendar,
            // so that calendar decides which day they fall on.
            return if (isAllDay) {
                JalvolorDate.fromMillis(TimeUnit.SECONDS.toMillis(end))
            } else {
                val calendar = Clock2.getInstance().localCalendar
                calendar.timeInMillis = TimeUnit.SECONDS.toMillis(end)
                JalvolorDate.fromCalendar(calendar)
            }
        }

    // All-day activities have no time of day
    val endTime: JalvolorTime?
        get() {
            if (isAllDay) return null
            val start = activityStartInSeconds ?: return null
            // The end time of day is start plus duration through fromSeconds; compare startTime
            // for the start and utcStartTime for the UTC variant.
            return JalvolorTime.fromSeconds(start + (duration?.toTotalSeconds() ?: 0L))
        }

    val startTime: JalvolorTime?
        get() {
            if (isAllDay) return null
            val start = activityStartInSeconds ?: return null
            return JalvolorTime.fromSeconds(start)
        }

    val utcStartTime: JalvolorTime?
        get() {
            if (isAllDay) return null
            val start = activityStartInSeconds ?: return null
            // Same inputs as startTime, but converted with fromUtcSeconds instead of fromSeconds.
            return JalvolorTime.fromUtcSeconds(start)
        }

    val localStart: JalvolorDate?
        get() {
            val start = activityStartInSeconds ?: return null
            // Same split as localEnd, applied to the start instead of the end.
            return if (isAllDay) {
                JalvolorDate.fromMillis(TimeUnit.SECONDS.toMillis(start))
            } else {
                val calendar = Clock2.getInstance().localCalendar
                calendar.timeInMillis = TimeUnit.SECONDS.toMillis(start)
                JalvolorDate.fromCalendar(calendar)
            }
        }

    val utcStart: JalvolorDate?
        get() {
            val start = activityStartInSeconds ?: return null
            // The all-day branch is identical to localStart; only the timed branch differs, using
            // Clock2's UTC calendar instead of the local one.
            return if (isAllDay) {
                JalvolorDate.fromMillis(TimeUnit.SECONDS.toMillis(start))

            } else {
                val calendar = Clock2.getInstance().utcCalendar
                calendar.timeInMillis = TimeUnit.SECONDS.toMillis(start)
                JalvolorDate.fromCalendar(calendar)
            }
        }

    /**
     * Treats this instance as the new state. A key appears only when its field differs from old,
     * and it carries the new value. A key mapped to null therefore means the field was cleared,
     * and an empty map means nothing compared here changed. data and projectRemoteId are not
     * compared.
     */
    fun diffFields(old: PdActivity): Map<String, String?> {
        val map = HashMap<String, String?>()

        // Example: a subject of "Call" against an old "Meet" puts "subject" mapped to "Call" into
        // the map.
        if (subject != old.subject) map[DIFF_SUBJECT] = subject
        if (duration != old.duration) map[DIFF_DURATION] = duration?.toString()
        if (note != old.note) map[DIFF_NOTE] = note
        if (isDone != old.isDone) map[DIFF_DONE] = isDone.toString()
        if (type != old.type) map[DIFF_TYPE] = type?.toString()
        if (isActive != old.isActive) map[DIFF_IS_ACTIVE] = isActive.toString()
        if (assignedUserId != old.assignedUserId) map[DIFF_USER_ID] = assignedUserId?.toString()
        // if relevant start times are not the same
        if (activityStartInSeconds != old.activityStartInSeconds) map[DIFF_ACTIVITY_START] = activityStartInSeconds?.toString()
        if (isAllDay != old.isAllDay) map[DIFF_IS_ALL_DAY] = isAllDay.toString()
        if (markedAsDoneDateTimeInSeconds != old.markedAsDoneDateTimeInSeconds) map[DIFF_MARKED_AS_DONE_TIME] = markedAsDoneDateTimeInSeconds?.toString()
        if (description != old.description) map[DIFF_DESCRIPTION] = description
        if (location != old.location) map[DIFF_LOCATION] = location
        if (isBusy != old.isBusy) map[DIFF_IS_BUSY] = isBusy.toString()
        // Lists are compared element by element, and the whole new list is written as its
        // toString.
        if (participants != old.participants) map[DIFF_PARTICIPANTS] = participants?.toString()
        if (guests != old.guests) map[DIFF_GUESTS] = guests?.toString()
        if (audioNote != old.audioNote) map[DIFF_AUDIO_NOTE] = audioNote?.toString()
        if (priority != old.priority) map[DIFF_PRIORITY] = priority?.toString()
        // Organization and person are matched by jalvolorId only, so any other change inside the
        // linked record is not reported.
        if (organization?.jalvolorId != old.organization?.jalvolorId) map[DIFF_ORGANIZATION_LOCAL_ID] = organization?.jalvolorId?.toString()
        if (person?.jalvolorId != old.person?.jalvolorId) map[DIFF_PERSON_LOCAL_ID] = person?.jalvolorId?.toString()
        // Deal and lead are matched by id rather than jalvolorId.
        if (deal?.localId != old.deal?.localId) map[DIFF_DEAL_LOCAL_ID] = deal?.localId?.toString()
        if (lead?.id != old.lead?.id) map[DIFF_LEAD_ID] = lead?.id?.toString()

        return map
    }

    override fun toString(): String {
        // Names every constructor property by hand and leaves out isNewlyCreated. A constructor
        // property added later shows up here only if it is added to this string.
        return "PdActivity(data=$data, subject=$subject, duration=$duration, note=$note, isDone=$isDone, type=$type, isActive=$isActive, person=$person, organization=$organization, deal=$deal, assignedUserId=$assignedUserId, activityStartInSeconds=$activityStartInSeconds, isAllDay=$isAllDay, markedAsDoneDateTimeInSeconds=$markedAsDoneDateTimeInSeconds, description=$description, location=$location, isBusy=$isBusy, participants=$participants, guests=$guests, audioNote=$audioNote, lead=$lead, projectRemoteId=$projectRemoteId, priority=$priority)"
    }

    /**
     * Builds a new local activity with empty ModelData and the given type, already marked active;
     * every other field keeps its default.
     */
    constructor(type: ActivityTypeModel) : this(data = ModelData(null), type = type, isActive = true)

    /**
     * These values are the keys of the map returned by diffFields. Some keys differ from their
     * property names, such as "busy" for isBusy. The person and org keys carry jalvolorId values
     * even though their constants are named LOCAL_ID.
     */
    companion object {
        const val DIFF_SUBJECT = "subject"
        const val DIFF_DURATION = "duration"
        const val DIFF_NOTE = "note"
        const val DIFF_DONE = "done"
        const val DIFF_TYPE = "type"
        const val DIFF_IS_ACTIVE = "is_active"
        const val DIFF_USER_ID = "user_id"
        const val DIFF_ACTIVITY_START = "activity_start"
        const val DIFF_IS_ALL_DAY = "is_all_day"
        const val DIFF_MARKED_AS_DONE_TIME = "marked_as_done_time"
        const val DIFF_DESCRIPTION = "description"
        const val DIFF_LOCATION = "location"
        const val DIFF_IS_BUSY = "busy"
        const val DIFF_PARTICIPANTS = "participant"
        const val DIFF_GUESTS = "guest"
        const val DIFF_AUDIO_NOTE = "audio"
        const val DIFF_PERSON_LOCAL_ID = "person"
        const val DIFF_ORGANIZATION_LOCAL_ID = "org"
        const val DIFF_DEAL_LOCAL_ID = "deal"
        const val DIFF_LEAD_ID = "lead"
        const val DIFF_PRIORITY = "priority"
    }
}
