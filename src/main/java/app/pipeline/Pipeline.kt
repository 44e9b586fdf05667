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

    /**
     * A null ownerId can never be in the list, so it yields false.
     */
    fun isRestrictedUser(ownerId: Long?): Boolean {
        return restrictedUsers.contains(ownerId)
    }
}
