package app.email

data class EmailThreadParties(
    val from: List<EmailThreadParticipant>? = null,
    val to: List<EmailThreadParticipant>? = null,
    val cc: List<EmailThreadParticipant>? = null,
    val bcc: List<EmailThreadParticipant>? = null
) {

    /**
     * Returns the unique participants of all parties, or null if [from] is null.
     */
    fun getAllRecipients(): List<EmailThreadParticipant>? =
        from?.plusOrEmpty(to)?.plusOrEmpty(cc)?.plusOrEmpty(bcc)?.distinct()

    /**
     * False when from is null or empty; true if any sender has a person id.
     */
    fun hasSenderEntry(): Boolean = from?.any { it.personId != null } ?: false

    /**
     * Scans all distinct parties, not only cc, for a linked org id; false whenever from is null.
     */
    fun hasCcEntry(): Boolean = getAllRecipients()?.any { participant ->
        participant.linkedOrgId != null
    } ?: false

    /**
     * Scans all distinct parties for a person id; also false whenever from is null.
     */
    fun hasToEntry(): Boolean = getAllRecipients()?.any { participant ->
        participant.personId != null
    } ?: false

    fun isEmpty(): Boolean {
        return from.isNullOrEmpty() &&
                to.isNullOrEmpty() &&
                cc.isNullOrEmpty() &&
                bcc.isNullOrEmpty()
    }

    /**
     * Appends [list] to this collection, treating a null list as empty.
     */
    fun <T> Collection<T>.plusOrEmpty(list: List<T>?): List<T> = this + (list ?: emptyList())
}
