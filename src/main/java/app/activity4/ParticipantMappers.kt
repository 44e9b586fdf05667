/*
 * Converts email participants between the stored EmailThreadParticipantRoom form and the app.email
 * types by copying fields one to one. The two single-item converters over EmailThreadParticipant
 * copy the same seven fields in opposite directions, with remoteId paired to jalvolorId. Summary
 * participants carry fewer fields. The list helpers map each item in order.
 */
package app.activity4

import app.email.EmailMessageParticipant
import app.email.EmailThreadParticipant

fun EmailThreadParticipantRoom.toParticipantDto(): EmailThreadParticipant {
    return EmailThreadParticipant(
        jalvolorId = remoteId,
        name = name,
        email = email,
        personId = personId,
        linkedPersonName = linkedPersonName,
        userId = userId,
        linkedOrgId = linkedOrgId
    )
}

fun EmailThreadParticipant.toThreadParticipant(): EmailThreadParticipantRoom {
    return EmailThreadParticipantRoom(
        remoteId = jalvolorId,
        name = name,
        email = email,
        personId = personId,
        linkedPersonName = linkedPersonName,
        userId = userId,
        linkedOrgId = linkedOrgId
    )
}

/**
 * A null list gives null, not an empty list, and an empty list stays empty.
 */
fun List<EmailThreadParticipant>?.toThreadParticipants(): List<EmailThreadParticipantRoom>? {
    return this?.map { it.toThreadParticipant() }
}

/**
 * The summary has no linked name, user or organisation, so those three stay null, and
 * linked_person_id becomes personId.
 */
fun EmailMessageParticipant.toThreadParticipantFromSummary(): EmailThreadParticipantRoom {
    return EmailThreadParticipantRoom(
        remoteId = id,
        name = name,
        email = email,
        personId = linked_person_id,
        linkedPersonName = null,
        userId = null,
        linkedOrgId = null
    )
}

/**
 * A null list gives null, and each summary is converted in order.
 */
fun List<EmailMessageParticipant>?.toThreadParticipantsFromSummaries(): List<EmailThreadParticipantRoom>? {
    return this?.map { it.toThreadParticipantFromSummary() }
}
