/*
 * Models a note that may link to a deal, lead, person and organization. Its local id, server id
 * and object state live in a wrapped ModelData, and setId, setData, getId, getData, getFlags and
 * isPendingCreate all delegate to it. getOwnerId also returns that wrapped server id. The owner
 * placed in NoteMetaInfo comes instead from ownerJalvolorId, which only setOwnerJalvolorId fills.
 * getItemType gathers the linked records into a NoteMetaInfo, so callers should set the owner
 * before calling it.
 */
package com.jalvolor.models

import app.models.organization.Organization
import app.models.organization.Person
import core.datetime.JalvolorDateTime
import app.lead2.Lead

class Note(
    private val data: ModelData,
    private var content: String?,
    private var isActive: Boolean?,
    private var deal: Deal?,
    private var lead: Lead?,
    private var person: Person?,
    private var organization: Organization?,
    private var projectRemoteId: Long?,
    private var addTimeInSeconds: Long?,
    private var commentsCount: Int = 0,
    private var commentedUsersIds: List<Long> = emptyList(),
    private var remoteUserId: Long = 0L
) : RecordInfo, SyncableItem<Long?> {

    /**
     * Not a constructor argument; null until setOwnerJalvolorId is called.
     */
    private var ownerJalvolorId: Long? = null

    /**
     * Writes through to the ModelData passed in at construction, so any other holder of that
     * object sees the new id too.
     */
    override fun setId(id: Long?) {
        data.setId(id)
    }

    override fun isDeleted(): Boolean? {
        return isActive
    }

    fun isPendingCreate(): Boolean {
        return data.isPendingCreate()
    }

    override fun getId(): Long? {
        return data.getId()
    }

    override fun getOwnerId(): Long? {
        return data.getData()
    }

    /**
     * Deal, person and organization MetaInfo objects are always built, with all-null fields when
     * the link is null. Only the lead entry can itself be null.
     */
    override fun getItemType(): NoteMetaInfo {
        val dealMetaInfo = MetaInfo(
            deal?.localId,
            deal?.jalvolorId,
            deal?.title
        )
        // Declared as a nullable var because it is assigned inside the let lambda below.
        var leadMeta: LeadMetaInfo? = null
        // Lead info is only attached while the lead is in object state 0
        lead?.let {
            // A lead whose flags are null or nonzero leaves leadMeta null, just as a missing lead
            // does.
            if (it.flags == 0) {
                leadMeta = LeadMetaInfo(
                    it.id,
                    it.isActive,
                    it.data,
                    it.title
                )
            }
        }
        val personMeta = MetaInfo(
            person?.id,
            person?.jalvolorId,
            person?.name
        )
        val organizationMeta = MetaInfo(
            organization?.id,
            organization?.jalvolorId,
            organization?.name
        )
        val timeStamp = JalvolorDateTime.fromSecondsOrNull(addTimeInSeconds)
        // The arguments are positional: the fifth, null, fills leadLocalId, and the last,
        // getData(), is the note's server id, which becomes noteRemoteId.
        return NoteMetaInfo(
            dealMetaInfo,
            leadMeta,
            personMeta,
            organizationMeta,
            null,
            getOwnerJalvolorId(),
            timeStamp,
            commentsCount,
            getData()
        )
    }

    override fun getFlags(): Int? {
        return data.getFlags()
    }

    override fun getName(): String? {
        return content
    }

    override fun getData(): Long? {
        return data.getData()
    }

    fun getAddTimeInSeconds(): Long? {
        return addTimeInSeconds
    }

    fun getCommentedUsersIds(): List<Long> {
        return commentedUsersIds
    }

    fun getCommentsCount(): Int = commentsCount

    fun getNoteContent(): String? {
        return content
    }

    fun getDeal(): Deal? {
        return deal
    }

    fun getLead(): Lead? {
        return lead
    }

    fun getOrganization(): Organization? {
        return organization
    }

    fun getOwnerJalvolorId(): Long? {
        return ownerJalvolorId
    }

    fun getPerson(): Person? {
        return person
    }

    fun getProjectRemoteId(): Long? {
        return projectRemoteId
    }

    fun setIsActive(isActive: Boolean?) {
        this.isActive = isActive
    }

    fun setContent(value: String?) {
        this.content = value
    }

    /**
     * getItemType reads this value, so it must be set first for the owner to appear in
     * NoteMetaInfo.
     */
    fun setOwnerJalvolorId(ownerJalvolorId: Long?) {
        this.ownerJalvolorId = ownerJalvolorId
    }

    /**
     * Stores the server id in the shared ModelData, so isPendingCreate turns false once a non-null
     * id is set.
     */
    override fun setData(jalvolorId: Long?) {
        data.setData(jalvolorId)
    }
}
