/*
 * Links a thread id to an optional deal, organization and lead, with an optional row id of its
 * own. Equality, hashing and text output include all five values.
 */
package app.activity4

class TimelineThreadRelation(
    val id: Long?,
    val threadId: Long,
    val dealRemoteId: Long?,
    val orgRemoteId: Long?,
    val leadLocalId: Long?
) {
    /**
     * The row id takes part in equality. A relation with a null id and the same relation after it
     * is saved compare unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is TimelineThreadRelation) return false

        if (id != other.id) return false
        if (threadId != other.threadId) return false
        if (dealRemoteId != other.dealRemoteId) return false
        if (orgRemoteId != other.orgRemoteId) return false
        if (leadLocalId != other.leadLocalId) return false
        return true
    }

    /**
     * Nullable ids add 0 to the hash, while threadId always contributes, after being multiplied by
     * 31 once.
     */
    override fun hashCode(): Int {
        var result = id?.hashCode() ?: 0
        result = 31 * result + threadId.hashCode()
        result = 31 * result + (dealRemoteId?.hashCode() ?: 0)
        result = 31 * result + (orgRemoteId?.hashCode() ?: 0)
        result = 31 * result + (leadLocalId?.hashCode() ?: 0)
        return result
    }

    /**
     * The text label printed here is TimelineThreadIdRelation.
     */
    override fun toString(): String =
        "TimelineThreadIdRelation(" +
            "id=$id, " +
            "threadId=$threadId, " +
            "dealRemoteId=$dealRemoteId, " +
            "orgRemoteId=$orgRemoteId, " +
            "leadLocalId=$leadLocalId" +
            ")"
}
