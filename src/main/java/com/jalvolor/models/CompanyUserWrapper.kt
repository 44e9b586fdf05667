package com.jalvolor.models

/**
 * Wraps [ModelData] together with user and company details, delegating the
 * [SyncableItem] members to the wrapped data.
 */
class CompanyUserWrapper(
    val data: ModelData, var name: String?, var authenticatedUserId: Long?, var domain: String?, var isVerified: Boolean?
) : SyncableItem<Long> {

    override var id: Long?
        get() = data.id
        set(value) {
            data.id = value
        }

    override val flags: Int
        get() = data.flags

    /**
     * ownerId reads and writes data.jalvolorId, so changes show through the wrapped data.
     */
    override var ownerId: Long?
        get() = data.jalvolorId
        set(value) {
            data.jalvolorId = value
        }

}
