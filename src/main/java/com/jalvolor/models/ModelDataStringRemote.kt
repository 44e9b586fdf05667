/*
 * Tracks a local id, a String server id and an integer object state behind the SyncableItem
 * accessors, where getData returns the server id and getFlags the state. Only state 0 counts as
 * synced, so a null state is unsynced.
 */
package com.jalvolor.models

import java.io.Serializable

class ModelDataStringRemote(private var localId: Long?, private var jalvolorId: String?, private var objectState: Int?) : SyncableItem<String?>, Serializable {

    override fun setId(id: Long?) {
        localId = id
    }

    override fun getData(): String? {
        return jalvolorId
    }

    override fun getId(): Long? {
        return localId
    }

    /**
     * Value equality over all three fields; a ModelData never equals one of these, even with
     * matching values, because of the type check.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is ModelDataStringRemote)
            return false

        if (localId != other.localId)
            return false
        if (jalvolorId != other.jalvolorId)
            return false
        return if (objectState != other.objectState) {
            false
        } else true
    }

    fun setObjectState(objectState: Int?) {
        this.objectState = objectState
    }

    fun isSynced(): Boolean = objectState == 0

    override fun getFlags(): Int? {
        return objectState
    }

    override fun setData(jalvolorId: String?) {
        this.jalvolorId = jalvolorId
    }

    override fun hashCode(): Int {
        // Same 31-based combination as ModelData, applied to the String hash: for (null, "a", 0)
        // the steps are 0, then 97, then 97*31 = 3007.
        var result = 0
        result = 31 * result + if (localId == null) 0 else localId.hashCode()
        result = 31 * result + if (jalvolorId == null) 0 else jalvolorId.hashCode()
        result = 31 * result + if (objectState == null) 0 else objectState.hashCode()
        return result
    }

    override fun toString(): String {
        return "ModelDataStringRemote(localId=$localId, jalvolorId=$jalvolorId, objectState=$objectState)"
    }
}
