/*
 * Holds a record's local id, its Long server id and an integer object state behind the
 * SyncableItem accessors: getId, getData and getFlags. Object state 0 means synced, and any other
 * value, null included, means modified. equals and hashCode cover all three fields, so calling a
 * setter changes both; an instance must not be changed while it is a key in a hash-based
 * collection.
 */
package com.jalvolor.models

import java.io.Serializable

/**
 * getId is the local id, getData the jalvolor id, getFlags the object state.
 */
class ModelData(private var localId: Long?, private var jalvolorId: Long?, private var objectState: Int?) : SyncableItem<Long>, Serializable {

    /**
     * Leaves the local id null and sets state 0, so a new instance reports itself as synced.
     */
    constructor(jalvolorId: Long?) : this(null, jalvolorId, 0)

    constructor(localId: Long?, jalvolorId: Long?) : this(localId, jalvolorId, 0)

    override fun setId(id: Long?) {
        localId = id
    }

    override fun getId(): Long? {
        return localId
    }

    override fun getData(): Long? {
        return jalvolorId
    }

    override fun equals(other: Any?): Boolean {
        if (this === other)
            return true
        if (other !is ModelData)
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

    /**
     * Created here and not yet on the server: no Jalvolor id.
     */
    fun isPendingCreate(): Boolean = jalvolorId == null

    fun isSynced(): Boolean = objectState == 0

    fun isModified(): Boolean = !isSynced()

    override fun getFlags(): Int? {
        return objectState
    }

    override fun setData(jalvolorId: Long?) {
        this.jalvolorId = jalvolorId
    }

    override fun hashCode(): Int {
        // Starts at 0 and multiplies by 31 before adding each field, with null adding 0. For
        // example, (1, null, 0) gives ((0*31+1)*31+0)*31+0 = 961.
        var result = 0
        result = 31 * result + if (localId == null) 0 else localId.hashCode()
        result = 31 * result + if (jalvolorId == null) 0 else jalvolorId.hashCode()
        result = 31 * result + if (objectState == null) 0 else objectState.hashCode()
        return result
    }

    override fun toString(): String {
        return "ModelData(localId=$localId, jalvolorId=$jalvolorId, objectState=$objectState)"
    }
}
