/*
 * Builds an EmailThreadParties from participants tagged with a recipient role. It groups the
 * participants by label and gives the "from", "to", "cc" and "bcc" groups to the matching role.
 */
package app.activity4

import app.email.EmailThreadParties

fun List<ThreadParticipantWithLabel>?.toRecipients(): EmailThreadParties? {
    // groupBy keeps input order inside each label. For example, [A "to", B "cc", C "to"] gives
    // to=[A,C] and cc=[B], while from and bcc stay null. Other or null labels are dropped.
    val partyMap: Map<String?, List<ThreadParticipantWithLabel>>? = this?.groupBy { it.label }

    // A null receiver still returns an object whose four roles are all null. Entries without a
    // threadParticipant are skipped.
    return EmailThreadParties(
        from = partyMap?.get("from")?.mapNotNull { it.threadParticipant?.toParticipantDto() },
        to = partyMap?.get("to")?.mapNotNull { it.threadParticipant?.toParticipantDto() },
        cc = partyMap?.get("cc")?.mapNotNull { it.threadParticipant?.toParticipantDto() },
        bcc = partyMap?.get("bcc")?.mapNotNull { it.threadParticipant?.toParticipantDto() }
    )
}

fun List<ThreadParticipantWithLabelAndThread>?.toRecipientsFromThreads(): EmailThreadParties? {
    // threadId is never read, so participants from different threads that share a label end up in
    // one list.
    val partyMap: Map<String?, List<ThreadParticipantWithLabelAndThread>>? = this?.groupBy { it.label }

    return EmailThreadParties(
        from = partyMap?.get("from")?.mapNotNull { it.threadParticipant?.toParticipantDto() },
        to = partyMap?.get("to")?.mapNotNull { it.threadParticipant?.toParticipantDto() },
        cc = partyMap?.get("cc")?.mapNotNull { it.threadParticipant?.toParticipantDto() },
        bcc = partyMap?.get("bcc")?.mapNotNull { it.threadParticipant?.toParticipantDto() }
    )
}
