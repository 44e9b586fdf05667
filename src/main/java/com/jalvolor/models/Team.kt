/*
 * Team holding its member user ids and delegating id, jalvolorId, flags and data storage to a
 * ModelData object. Setters write into that object, so every holder of the same ModelData sees the
 * change.
 */
package com.jalvolor.models

/**
 * Because this is a data class, copy() reuses the same ModelData instance, so setId on a copy also
 * changes the original.
 */
data class Team(
    private val data: ModelData,
    private var name: String?,
    private var userIds: List<Long>?
) : SyncableItem<Long> {

    override fun setId(id: Long?) {
        data.id = id
    }

    fun getName(): String? {
        return name
    }

    override fun getId(): Long? {
        return data.id
    }

    /**
     * Returns ModelData's Long data field, not the ModelData object itself.
     */
    override fun getData(): Long? {
        return data.data
    }

    /**
     * Null and an empty list are distinct results here, and callers must handle both.
     */
    fun getUserIds(): List<Long>? {
        return userIds
    }

    override fun getFlags(): Int? {
        return data.flags
    }

    /**
     * The owner id is written to ModelData's jalvolorId field.
     */
    override fun setJalvolorId(jalvolorId: Long?) {
        data.jalvolorId = jalvolorId
    }
}
