/*
 * Holds one activity record in mutable fields. Each linked organization, person, deal and lead is
 * kept as both a local and a remote id, alongside an optional loaded copy of the related object.
 * Through HasId, id maps onto localId and altId onto remoteId.
 */
package app.activity4

import com.jalvolor.room.entities.lead.LeadRoom

data class ActivityRoom(
    var localId: Long? = null,
    var remoteId: Long? = null,
    var objectState: Int? = null,
    var subject: String? = null,
    var durationInSeconds: Long? = null,
    var note: String? = null,
    var isDone: Boolean = false,
    var activityTypeKey: String? = null,
    var isActive: Boolean = false,
    var start: Long? = null,
    var isAllDay: Boolean = false,
    var markedAsDoneTime: Long? = null,
    var description: String? = null,
    var location: String? = null,
    var isBusy: Boolean = false,
    var subjectSearchField: String? = null,
    var organizationLocalId: Long? = null,
    var personLocalId: Long? = null,
    var dealLocalId: Long? = null,
    var leadLocalId: Long? = null,
    var projectRemoteId: Long? = null,
    var audioNoteLocalId: Long? = null,
    var assignedToUserId: Long? = null,
    var organizationRemoteId: Long? = null,
    var personRemoteId: Long? = null,
    var dealRemoteId: Long? = null,
    var leadRemoteId: String? = null,
    var ownerRemoteId: Long? = null,
    var organization: OrganizationRoom? = null,
    var person: PersonRoom? = null,
    var deal: DealRoom? = null,
    var lead: LeadRoom? = null,
    var file: FileRoom? = null,
    var type: ActivityTypeRoom? = null,
    var lastRefresh: Long = 0L,
    var priority: Int? = null,
) : HasId {

    /**
     * Reads and writes go straight to localId, so assigning id changes the same constructor value
     * that data-class equality, hashing and copy use.
     */
    override var id: Long?
        get() = localId
        set(value) {
            localId = value
        }
    /**
     * Read-only and derived from remoteId; it has no backing field of its own.
     */
    override val altId: Long?
        get() = remoteId
}
