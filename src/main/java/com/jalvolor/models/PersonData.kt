/*
 * Links a person, by local id and optional loaded object, to an optional related deal. Sync
 * identity is handled by the wrapped ModelData, and every SyncableItem call is forwarded to it.
 */
package com.jalvolor.models

import app.models.organization.Person

class PersonData(
    private val data: ModelData,
    var personLocalId: Long?,
    var person: Person?,
    var relatedDealLocalId: Long?,
) : SyncableItem<Long> {

    override fun setId(id: Long?) {
        data.setId(id)
    }

    override fun getId(): Long? = data.getId()

    override fun getJalvolorId(): Long? = data.getJalvolorId()

    override fun getFlags(): Int? = data.getFlags()

    override fun setData(jalvolorId: Long?) {
        data.setData(jalvolorId)
    }
}
