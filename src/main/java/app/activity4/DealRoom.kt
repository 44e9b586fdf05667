/*
 * Holds one deal as a mutable record with two keys, a local id and a remote id; the linked
 * organization, person, owner and pipeline are also referenced under both kinds of id. Through
 * HasId, id reads and writes localId while altId only reads remoteId.
 */
package app.activity4

import app.customfield2.FieldValue
import com.jalvolor.models.DealStatus

/**
 * Every parameter has a default, so DealRoom() gives an empty deal; as a data class, equals,
 * hashCode and copy cover all of them, including organization, person, customFields and
 * lastRefresh.
 */
data class DealRoom(
    var localId: Long? = null,
    var remoteId: Long? = null,
    var objectState: Int? = null,
    var addTime: String? = null,
    var closeTime: String? = null,
    var closeTimeInMilliseconds: Long? = null,
    var currency: String? = null,
    var dropboxAddress: String? = null,
    var expectedCloseDate: String? = null,
    var probability: Long? = null,
    var formattedValue: String? = null,
    var lostReason: String? = null,
    var lostTime: String? = null,
    var nextActivityDateStr: String? = null,
    var nextActivityTime: String? = null,
    var undoneActivitiesCount: Int = 0,
    var noteCount: Int? = null,
    var organizationLocalId: Long? = null,
    var ownerName: String? = null,
    var ownerLocalId: Long? = null,
    var personLocalId: Long? = null,
    var pipelineLocalId: Long? = null,
    var productCount: Double? = null,
    var rottenTime: String? = null,
    var stage: Long? = null,
    var status: DealStatus? = null,
    var labelIds: String? = null,
    var title: String? = null,
    var titleSearchField: String? = null,
    var updateTime: String? = null,
    var value: Double? = null,
    var visibleTo: Long = 0,
    var wonTime: String? = null,
    var isOrgHidden: Boolean = false,
    var isPersonHidden: Boolean = false,
    var origin: String? = null,
    var channel: Int? = null,
    var channelId: String? = null,
    var isArchived: Boolean = false,
    var archivedTime: String? = null,
    var organizationRemoteId: Long? = null,
    var personRemoteId: Long? = null,
    var ownerRemoteId: Long? = null,
    var pipelineRemoteId: Long? = null,
    var customFields: List<FieldValue> = listOf(),
    var organization: OrganizationRoom? = null,
    var person: PersonRoom? = null,
    var lastRefresh: Long = 0
) : HasId {

    // Has no storage of its own, so assigning id changes localId and with it the deal's equality
    // and hash.
    override var id: Long?
        get() = localId
        set(value) {
            localId = value
        }

    // Read-only; to change it, assign remoteId directly.
    override val altId: Long?
        get() = remoteId
}
