/*
 * Represents a pipeline stage as a syncable item that delegates identity and flags to ModelData
 * and links to its pipeline through pipelineId or pipelineLocalId.
 */
package app.pipeline

import com.jalvolor.models.ModelData
import com.jalvolor.models.SyncableItem

data class PipelineStage(
    val data: ModelData,

    val name: String?,

    val orderNr: Int,

    val pipelineId: Long?,

    val dealProbability: Int,

    val pipelineLocalId: Long? = null

    ): SyncableItem<Long?> {

    // Empty stage with fresh model data
    constructor() : this(ModelData(null), "", 0, null, 0)

    /**
     * Reads the id from ModelData, which copies made with copy() share.
     */
    override fun getId(): Long? = data.getId()

    override fun setId(id: Long?) {
        data.setId(id)
    }

    override fun getJalvolorId(): Long? = data.getJalvolorId()

    override fun setJalvolorId(jalvolorId: Long?) {
        data.setJalvolorId(jalvolorId)
    }

    override fun getFlags(): Int? = data.getFlags()
}
