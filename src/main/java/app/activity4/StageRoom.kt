/*
 * Stores a pipeline stage with a deal probability, a name and a sort order. It links to its
 * pipeline by local id and by an optional remote id. The remote pipeline id is the only property
 * that stays mutable after construction, and StageWithPipeline fills it in.
 */
package app.activity4

class StageRoom(
    private var localId: Long?,
    private val remoteId: Long?,
    val pipelineLocalId: Long?,
    val dealProbability: Int,
    val name: String?,
    val orderN: Int,
    var pipelineRemoteId: Long?
) : HasId {

    /**
     * This constructor builds a stage without a pipeline remote id by passing null for it. The id
     * can be set later.
     */
    constructor(
        localId: Long?,
        remoteId: Long?,
        pipelineLocalId: Long?,
        dealProbability: Int,
        name: String?,
        orderN: Int
    ) : this(
        localId,
        remoteId,
        pipelineLocalId,
        dealProbability,
        name,
        orderN,
        null
    )

    /**
     * The id setter writes localId. altId exposes remoteId read-only.
     */
    override var id: Long?
        get() = localId
        set(value) {
            localId = value
        }
    override val altId: Long?
        get() = remoteId

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StageRoom) return false

        if (localId != other.localId) return false
        if (remoteId != other.remoteId) return false
        if (pipelineLocalId != other.pipelineLocalId) return false
        if (dealProbability != other.dealProbability) return false
        if (name != other.name) return false
        if (orderN != other.orderN) return false
        // pipelineRemoteId can be changed but is part of equals and hashCode. Setting it after a
        // stage has been placed in a hash-based collection changes that stage's hash.
        if (pipelineRemoteId != other.pipelineRemoteId) return false

        return true
    }

    /**
     * Each nullable field adds 0 when null, and every step multiplies by 31. A stage with all ids
     * null and the other values zero or null hashes to 0.
     */
    override fun hashCode(): Int {
        var result = localId?.hashCode() ?: 0
        result = 31 * result + (remoteId?.hashCode() ?: 0)
        result = 31 * result + (pipelineLocalId?.hashCode() ?: 0)
        result = 31 * result + dealProbability.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + orderN.hashCode()
        result = 31 * result + (pipelineRemoteId?.hashCode() ?: 0)

        return result
    }

    override fun toString(): String =
        "StageRoom(" +
            "localId=$localId, " +
            "remoteId=$remoteId, " +
            "pipelineLocalId=$pipelineLocalId, " +
            "dealProbability=$dealProbability, " +
            "name=$name, " +
            "orderN=$orderN, " +
            "pipelineRemoteId=$pipelineRemoteId" +
            ")"
}
