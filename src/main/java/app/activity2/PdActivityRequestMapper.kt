/*
 * Converts a domain Activity2 with its guests and participant persons into a
 * PdActivityRequestBody. toPdActivityRequestBody copies the scalar fields, derives date and time
 * strings from the start in seconds, and then, through apply, fills guests and participants only
 * when their lists are given.
 */
package app.activity2

import app.activity5.Activity2
import app.activity5.Guest
import app.api.model.ActivityParticipant
import app.models.organization.Person
import app.relativedate.DateFormatter
import core.datetime.JalvolorDateTime

/**
 * The due date is the calendar date of the start; when fromSecondsOrNull returns null there is no
 * date.
 */
internal fun formatDueDate(pdActivity: Activity2): String? {
    val activityTime =
        JalvolorDateTime.fromSecondsOrNull(pdActivity.activityStartInSeconds)
    return activityTime?.let {
        DateFormatter.formatDate(it.date)
    }
}

internal fun formatDueTime(pdActivity: Activity2): String? {
    val activityTime =
        JalvolorDateTime.fromSecondsOrNull(pdActivity.activityStartInSeconds)
    // All-day activities send a date with no time, so the time is left null even when a start
    // exists.
    return if (activityTime != null && !pdActivity.isAllDay) {
        DateFormatter.formatDuration(activityTime.utcTime)
    } else {
        null
    }
}

private fun toGuestRequestBody(guest: Guest): ActivityGuestRequestBody =
    ActivityGuestRequestBody(guest.emailAddress, guest.name)

internal fun toGuestRequestBodies(guests: List<Guest>): List<ActivityGuestRequestBody> =
    guests.map { guest -> toGuestRequestBody(guest) }

// The activity's own person is flagged as the primary participant
internal fun toParticipantRequests(pdActivity: Activity2, persons: List<Person>): List<ActivityParticipant>? {
    // Persons without a Jalvolor id (not yet on the server) are dropped before the primary flag is
    // decided.
    val participants = persons.mapNotNull { person ->
        person.jalvolorId?.let { personId ->
            ActivityParticipant(
                personId,
                pdActivity.person?.jalvolorId == personId
            )
        }
    }
    // An empty result becomes null, so the participants field stays unset; e.g. persons with ids 5
    // and 7 and activity person 7 give (5, false) and (7, true).
    return participants.ifEmpty { null }
}

internal fun toPdActivityRequestBody(
    pdActivity: Activity2,
    guests: List<Guest>?,
    participants: List<Person>?
): PdActivityRequestBody =
    PdActivityRequestBody(
        subject = pdActivity.subject,
        type = pdActivity.type?.keyString,
        dueDate = formatDueDate(pdActivity),
        dueTime = formatDueTime(pdActivity),
        duration = pdActivity.duration.toString(),
        note = pdActivity.note,
        done = pdActivity.isDone,
        assignedToUserId = pdActivity.assignedUserId,
        dealId = pdActivity.deal?.jalvolorId,
        orgId = pdActivity.organization?.jalvolorId,
        personId = pdActivity.person?.jalvolorId,
        location = pdActivity.location,
        description = pdActivity.description,
        isBusy = pdActivity.isBusy,
        leadId = pdActivity.lead?.jalvolorId,
        priority = pdActivity.priority,
        projectId = pdActivity.projectRemoteId
    ).apply {
        // A null list leaves the field null, while an empty list still sends an empty attendee
        // list.
        guests?.let { this.guests = toGuestRequestBodies(guests) }
        participants?.let { this.participants = toParticipantRequests(pdActivity, participants) }
    }
