/*
 * Stores a sales pipeline: its active and selected flags, name, sort order, optional list of
 * restricted user ids and deal-probability flag, plus a local and a remote id. The HasId contract
 * maps id to the local id, which can be changed, and altId to the remote id, which is fixed.
 * Equality, hashing and text output cover every stored field.
 */
package app.activity4

class PipelineRoom(
    private var localId: Long?,
    private val remoteId: Long?,
    val isActive: Boolean,
    val name: String,
    val orderN: Int,
    val isSelected: Boolean,
    val restrictedUsers: List<Long>?,
    val dealProbability: Boolean
) : HasId {
    /**
     * Assigning id writes the private localId. No other member changes it.
     */
    override var id: Long?
        get() = localId
        set(value) {
            localId = value
        }
    override val altId: Long?
        get() = remoteId

    /**
     * Two pipelines are equal only when all eight fields match, including both ids. The same
     * pipeline saved with and without a local id therefore compares unequal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is PipelineRoom) return false

        if (localId != other.localId) return false
        if (remoteId != other.remoteId) return false
        if (isActive != other.isActive) return false
        if (name != other.name) return false
        if (orderN != other.orderN) return false
        if (isSelected != other.isSelected) return false
        // restrictedUsers is compared by list contents and order. A null list matches only another
        // null list.
        if (restrictedUsers != other.restrictedUsers) return false
        if (dealProbability != other.dealProbability)
            return false

        return true
    }

    /**
     * Nullable fields add 0, and every step multiplies the running result by 31. Example: localId
     * null and remoteId 5 give 0, then 31 * 0 + 5 = 5.
     */
    override fun hashCode(): Int {
        var result = localId?.hashCode() ?: 0
        result = 31 * result + (remoteId?.hashCode() ?: 0)
        result = 31 * result + isActive.hashCode()
        result = 31 * result + name.hashCode()
        result = 31 * result + orderN.hashCode()
        result = 31 * result + isSelected.hashCode()
        result = 31 * result + (restrictedUsers?.hashCode() ?: 0)
        result = 31 * result + dealProbability.hashCode()

        return result
    }

    override fun toString(): String =
        "PipelineRoom(" +
            "localId=$localId, " +
            "remoteId=$remoteId, " +
            "isActive=$isActive, " +
            "name=$name, " +
            "orderN=$orderN, " +
            "isSelected=$isSelected, " +
            "restrictedUsers=$restrictedUsers, " +
            "dealProbability=$dealProbability" +
            ")"
}
