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
     * Identifiers and flags live in data, so setting them changes that shared ModelData, which
     * copies of this data class also hold.
     */
    override var id: Long?
        get() = data.id
        set(id) {
            data.id = id
        }

    override var jalvolorId: Long?
        get() = data.jalvolorId
        set(id) {
            data.jalvolorId = id
        }

    override val flags: Int?
        get() = data.flags
}
