package app.activity2

import app.activity5.Activity2
import app.activity5.Guest
import app.api.model.ActivityParticipant
import app.models.organization.Person
import app.relativedate.DateFormatter
import core.datetime.JalvolorDateTime

/**
 * Returns the date part of the activity start, or null when the start cannot be converted.
 */
internal fun formatDueDate(pdActivity: Activity2): String? {
    val activityTime =
        JalvolorDateTime.fromDate(pdActivity.activityStartInSeconds)
    return activityTime?.let {
        DateFormatter.DateFormatFactory.formatDate(it.expectedDateForJalvolorXLT)
    }
}

internal fun formatDueTime(pdActivity: Activity2): String? {
    val activityTime =
        JalvolorDateTime.fromDate(pdActivity.activityStartInSeconds)
    // All-day activities send only the date, so the time is left null.
    return if (activityTime != null && !pdActivity.isAllDay) {
        DateFormatter.DateFormatFactory.formatTime(activityTime.expectedDateForJalvolorXLT)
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
    // Persons without an id are dropped before the primary flag is decided.
    val participants = persons.mapNotNull { person ->
        person.id?.let { personId ->
            ActivityParticipant(
                personId,
                pdActivity.person?.id == personId
            )
        }
    }
    // An empty result, such as when no person has an id, becomes null rather than an empty list.
    return participants.ifEmpty { null }
}

internal fun toPdActivityRequestBody(
    pdActivity: Activity2,
    guests: List<Guest>?,
    participants: List<Person>?
): PdActivityRequestBody =
    PdActivityRequestBody(
        subject = pdActivity.subject,
        type = pdActivity.type?.type,
        dueDate = formatDueDate(pdActivity),
        dueTime = formatDueTime(pdActivity),
        duration = pdActivity.duration.toString(),
        note = pdActivity.note,
        done = pdActivity.isDone,
        assignedToUserId = pdActivity.assignedUserId,
        dealId = pdActivity.deal?.id,
        orgId = pdActivity.organization?.id,
        personId = pdActivity.person?.id,
        location = pdActivity.location,
        description = pdActivity.description,
        isBusy = pdActivity.isBusy,
        leadId = pdActivity.lead?.id,
        priority = pdActivity.priority,
        projectId = pdActivity.projectRemoteId
    ).apply {
        // A null argument leaves the field null. An empty guest list still yields an empty list.
        guests?.let { this.guests = toGuestRequestBodies(guests) }
        // Unlike guests, an empty or id-less participant list ends up null.
        participants?.let { this.participants = toParticipantRequests(pdActivity, participants) }
    }
