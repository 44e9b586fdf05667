package com.jalvolor.models

/**
 * This is not a data class, so equality is by reference. setData stores its value as the
 * ModelData's Jalvolor id.
 */
class Follower(
    private val data: ModelData,
    var userJalvolorId: Long,
    var linkedType: String,
    var linkedLocalId: Long,
    var user: User? = null
) : SyncableItem<Long> {

    override fun setId(id: Long?) {
        data.setId(id)
    }

    override fun getId(): Long? {
        return data.getId()
    }

    override fun getData(): Long? {
        return data.getData()
    }

    override fun getFlags(): Int? {
        return data.getFlags()
    }

    override fun setData(data: Long?) {
        this.data.setJalvolorId(data)
    }

    companion object {

        const val FOLLOWER_TYPE_DEAL = "deals"
        const val FOLLOWER_TYPE_ORG = "organizations"
        const val FOLLOWER_TYPE_PERSON = "persons"
    }
}
