/*
 * Represents a pipeline as a syncable item that delegates its identity and flags to ModelData,
 * while name, order, activity, selection and user restrictions sit on the pipeline itself.
 */
package app.pipeline

import com.jalvolor.models.ModelData
import com.jalvolor.models.SyncableItem

/**
 * Pipeline id, jalvolorId and flags live in data, so copies of this data class share them.
 */
data class Pipeline(
    val data: ModelData = ModelData(null),

    val name: String = "",

    val orderNr: Int = 0,

    val isActive: Boolean = true,

    var isSelected: Boolean = true,

    var restrictedUsers: List<Long> = emptyList(),

    val dealProbability: Boolean = false

) : SyncableItem<Long?> {

    override fun getId(): Long? = data.getId()

    override fun setId(id: Long?) {
        data.setId(id)
    }

    override fun getJalvolorId(): Long? = data.getJalvolorId()

    override fun setJalvolorId(jalvolorId: Long?) {
        data.setJalvolorId(jalvolorId)
    }

    override fun getFlags(): Int? = data.getFlags()

    /**
     * Returns true only when ownerId appears in restrictedUsers, so an empty list restricts nobody
     * and a null ownerId yields false.
     */
    fun isRestrictedUser(ownerId: Long?): Boolean {
        return restrictedUsers.contains(ownerId)
    }
}
