/*
 * Holds an organization's stored fields, including coordinates, owner ids and custom field values,
 * and exposes its ids through HasId. NoteRelationsBinder places the result of
 * OrganizationSaveModel.build on NoteRoom.organization.
 */
package app.activity4

import app.customfield2.FieldValue

data class OrganizationRoom(
    var localId: Long? = null,
    var remoteId: Long? = null,
    var address: String? = null,
    var email: String? = null,
    var name: String? = null,
    var addressLatitude: Double? = null,
    var addressLongitude: Double? = null,
    var dropboxAddress: String? = null,
    var isActive: Boolean = false,
    var labelId: Long? = null,
    var labelIds: String? = null,
    var nameSearchField: String? = null,
    var state: Int? = null,
    var ownerName: String? = null,
    var placeId: String? = null,
    var updateTime: String? = null,
    var deleteTime: String? = null,
    var deleteTimeInMilliseconds: Long? = null,
    var ownerLocalId: Long? = null,
    var phone: String? = null,
    var visibleTo: Int? = null,
    var ownerRemoteId: Long? = null,
    var customFields: List<FieldValue> = emptyList(),
    var lastRefresh: Long = 0L
) : HasId {

    override var id: Long?
        get() = localId
        set(value) {
            // Assigning id writes straight through to localId and leaves remoteId untouched, so
            // altId keeps its own value.
            localId = value
        }

    override val altId: Long?
        get() = remoteId
}
