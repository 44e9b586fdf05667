package com.jalvolor.models

/**
 * Wraps [ModelData] together with user and company details, delegating the
 * [SyncableItem] members to the wrapped data.
 */
class CompanyUserWrapper(
    @get:JvmName("getModelData") val data: ModelData, var name: String?, var authenticatedUserId: Long?, var domain: String?, var isVerified: Boolean?
) : SyncableItem<Long> {

    override fun getId(): Long? = data.id

    override fun setId(id: Long?) {
        data.id = id
    }

    override fun getFlags(): Int? = data.flags

    /**
     * ownerId reads and writes data.jalvolorId, so changes show through the wrapped data.
     */
    var ownerId: Long?
        get() = data.jalvolorId
        set(value) {
            data.jalvolorId = value
        }

    override fun getJalvolorId(): Long? = ownerId

    override fun setJalvolorId(jalvolorId: Long?) {
        ownerId = jalvolorId
    }

}
