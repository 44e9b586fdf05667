/*
 * Abstract pipeline storage built on SyncEntityHelper. Sync code passes a remote id and a
 * PipelineRoom to updateRemoteEntity, which copies the entity's fields into the abstract upsert
 * keyed by that remote id. The other members list, order, limit, look up and delete pipelines.
 */
package app.customfields2

import app.activity4.PipelineRoom

abstract class PipelineDao : SyncEntityHelper<PipelineRoom>() {

    abstract fun getAllPipelines(): List<PipelineRoom>

    abstract fun upsert(
        remoteId: Long,
        isActive: Boolean,
        name: String,
        orderN: Int,
        isSelected: Boolean,
        dealProbability: Boolean,
        restrictedUsers: List<Long>?
    )

    abstract fun deleteById(id: Long)

    abstract fun getByRemoteId(pipelineRemoteId: Long): PipelineRoom?

    abstract fun getAllOrdered(): List<PipelineRoom>

    abstract fun getLimited(limit: Int): List<PipelineRoom>

    abstract fun deleteAll()

    override fun updateRemoteEntity(remoteId: Long, entity: PipelineRoom) {
        upsert(
            remoteId = remoteId,
            isActive = entity.isActive,
            name = entity.name,
            orderN = entity.orderN,
            isSelected = entity.isSelected,
            dealProbability = entity.dealProbability,
            restrictedUsers = entity.restrictedUsers
        )
    }

}
