/*
 * Mutable person record holding contact, owner, organization and search fields, grouped custom
 * fields and an optional embedded organization. Through HasId it exposes localId as id and
 * remoteId as altId.
 */
package app.activity4

import app.customfield2.FieldValue

data class PersonRoom(

    var localId: Long? = null,

    var remoteId: Long? = null,

    var objectState: Int? = null,

    var addressLatitude: Double? = null,

    var addressLongitude: Double? = null,

    var dropboxAddress: String? = null,

    var emails: String? = null,

    var ims: String? = null,

    var isActive: Boolean = false,

    var labelId: Long? = null,

    var labelIds: String? = null,

    var name: String? = null,

    var nameSearchField: String? = null,

    var organizationLocalId: Long? = null,

    var ownerLocalId: Long? = null,

    var ownerName: String? = null,

    var phones: String? = null,

    var phonesSearchField: String? = null,

    var imageId: Long? = null,

    var postalAddress: String? = null,

    var updateTime: String? = null,

    var deleteTime: String? = null,

    var deleteTimeInMilliseconds: Long? = null,

    var visibleTo: Long? = null,

    var organizationRemoteId: Long? = null,

    var ownerRemoteId: Long? = null,

    var customFields: List<FieldValue> = emptyList(),

    var organization: OrganizationRoom? = null,

    var lastRefresh: Long = 0L

) : HasId {

    /**
     * Reading or writing id goes straight to localId, so the two always hold the same value.
     */
    override var id: Long?
        get() = localId
        set(value) {
            localId = value
        }

    /**
     * altId is read-only, has no backing field and mirrors remoteId.
     */
    override val altId: Long?
        get() = remoteId
}
