/*
 * Holds a note's stored fields, the local and remote ids of its related organization, person, deal
 * and lead, and optional slots for those related objects, which NoteRelationsBinder fills in.
 * Through HasId, id reads and writes localId while altId reads remoteId.
 */
package app.activity4

import com.jalvolor.room.entities.lead.LeadRoom

data class NoteRoom(
    var localId: Long? = null,
    var remoteId: Long? = null,
    var objectState: Int? = null,
    var content: String? = null,
    var isActive: Boolean = false,
    var addTime: Long? = null,
    var commentsCount: Int = 0,
    var commentedUsersIds: String = "",
    var organizationLocalId: Long? = null,
    var personLocalId: Long? = null,
    var dealLocalId: Long? = null,
    var leadLocalId: Long? = null,
    var projectRemoteId: Long? = null,
    var organizationRemoteId: Long? = null,
    var personRemoteId: Long? = null,
    var dealRemoteId: Long? = null,
    var leadRemoteId: String? = null,
    var organization: OrganizationRoom? = null,
    var person: PersonRoom? = null,
    var deal: DealRoom? = null,
    var lead: LeadRoom? = null,
    var lastRefresh: Long = 0L
) : HasId {

    override var id: Long?
        get() = localId
        set(value) {
            // Writing id replaces localId, so the two never differ.
            localId = value
        }

    override val altId: Long?
        get() = remoteId
}
