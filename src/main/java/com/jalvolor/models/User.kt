/*
 * User whose id, jalvolorId, flags and data fields live in a shared ModelData object, with name,
 * icon, status flags and access kept locally. Setters write into ModelData, so changes show in any
 * other object holding it.
 */
package com.jalvolor.models

import app.company2.UserAccess

data class User(private val data: ModelData,
           private var name: String?,
           private var iconUrl: String?,
           private var isActive: Boolean?,
           private var isDeleted: Boolean?,
           private val access: List<UserAccess> = listOf()
) : SyncableItem<Long> {
    override fun setId(id: Long?) {
        data.id = id
    }

    fun getAccess(): List<UserAccess> = this.access

    override fun getId(): Long? = data.id

    fun getIconUrl(): String? = iconUrl

    fun getName(): String? = name

    override fun getFlags(): Int? = data.flags

    override fun getData(): Long? = data.data

    override fun setJalvolorId(jalvolorId: Long?) {
        data.jalvolorId = jalvolorId
    }

    /**
     * Nullable, so an unknown state is null and neither true nor false.
     */
    fun getIsActive(): Boolean? = isActive

    fun getIsDeleted(): Boolean? = isDeleted

    /**
     * True for a null or empty name but false for whitespace, so a name of " " gives false.
     */
    val isNameBlank get() = name.isNullOrEmpty()
}
