/*
 * Holds a note's remote id, its comment count and an optional list of user ids. Equality, hashing
 * and text output all use these three values.
 */
package app.activity4

class CommentsSummary(val noteRemoteId: Long, val totalCount: Int, val usersIds: List<Long>?) {
    companion object {}

    /**
     * Two summaries are equal only when all three fields match. The user-id lists are compared by
     * contents and order, so a null list equals only another null list.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is CommentsSummary) return false

        if (noteRemoteId != other.noteRemoteId) return false
        if (totalCount != other.totalCount) return false
        if (usersIds != other.usersIds) return false

        return true
    }

    /**
     * A null usersIds adds 0 to the hash. With 31 as the multiplier, the same values always give
     * the same hash.
     */
    override fun hashCode(): Int {
        var result = noteRemoteId.hashCode()
        result = 31 * result + totalCount.hashCode()
        result = 31 * result + (usersIds?.hashCode() ?: 0)

        return result
    }

    override fun toString(): String =
        "CommentsSummarySchema(noteRemoteId=$noteRemoteId, totalCount=$totalCount, usersIds=$usersIds)"
}
