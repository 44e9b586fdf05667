/*
 * Organization model with the address, location, deletion and people-count fields that
 * OrganizationBase lacks; the constructor passes the shared fields up to the base. The companion
 * factories create instances only for a positive remote id. diffFields compares this instance with
 * an older one and returns only the fields that differ, keyed by the DIFF_ constants and with the
 * new values turned into strings.
 */
package app.models.organization

import app.customfield2.FieldValue
import app.diff.ChangeDetector
import com.jalvolor.models.ModelData
import java.util.HashMap

data class Organization(
    override val data: ModelData,
    override var name: String?,
    override var updateTime: String? = null,
    override var addTime: String? = null,
    override var visibleTo: Int?,
    override var isActive: Boolean = true,
    override var ownerJalvolorId: Long? = null,
    override var dropBoxAddress: String? = null,
    override var ownerName: String? = null,
    override var customFields: List<FieldValue> = emptyList(),
    override var labelIds: List<Long> = emptyList(),
    var address: String? = null,
    var addressLatitude: Double? = null,
    var addressLongitude: Double? = null,
    var deleteTime: String? = null,
    var placeId: String? = null,
    /** How many people the organization has (people_count), when the server said. */
    var peopleCount: Int? = null
) : OrganizationBase(
    data,
    name,
    updateTime,
    addTime,
    visibleTo,
    isActive,
    ownerJalvolorId,
    dropBoxAddress,
    ownerName,
    customFields,
    labelIds
) {

    /**
     * These keys name entries in the diffFields map; updateTime, deleteTime and peopleCount have
     * no key and are never compared.
     */
    companion object {
        const val DIFF_REMOTE_ID = "remote_id"
        const val DIFF_NAME = "name"
        const val DIFF_ADD_TIME = "add_time"
        const val DIFF_VISIBLE_TO = "visible_to"
        const val DIFF_IS_ACTIVE = "is_active"
        const val DIFF_OWNER_JALVOLOR_ID = "owner_jalvolor_id"
        const val DIFF_DROPBOX_ADDRESS = "dropbox_address"
        const val DIFF_OWNER_NAME = "owner_name"
        const val DIFF_CUSTOM_FIELDS = "custom_fields"
        const val DIFF_LABEL_IDS = "label_ids"
        const val DIFF_ADDRESS = "address"
        const val DIFF_ADDRESS_LATITUDE = "address_latitude"
        const val DIFF_ADDRESS_LONGITUDE = "address_longitude"
        const val DIFF_PLACE_ID = "place_id"

        /**
         * Returns null unless the name is non-empty and the id is positive: create(0, "X", ...)
         * and create(5, "", ...) both give null. Fields not passed in keep their defaults, such as
         * empty lists and a null updateTime.
         */
        fun create(
            jalvolorId: Long?,
            name: String?,
            address: String?,
            visibleTo: Int?,
            isActive: Boolean
        ): Organization? {
            if (!name.isNullOrEmpty() && jalvolorId != null && jalvolorId > 0) {
                val data = ModelData(jalvolorId)
                return Organization(
                    data = data,
                    name = name,
                    visibleTo = visibleTo,
                    isActive = isActive,
                    address = address
                )
            } else {
                return null
            }
        }

        fun createWithVisibility(
            jalvolorId: Long,
            name: String?,
            visibleTo: Int
        ): Organization? {
            // A null id cannot reach this check because the parameter is non-null, so only zero
            // and negative ids are rejected here.
            if (jalvolorId <= 0) return null
            // Positional arguments fill name, updateTime = null, addTime = null and visibleTo;
            // isActive defaults to true.
            val organization = Organization(ModelData(jalvolorId), name, null, null, visibleTo)
            // Unlike create, this factory accepts a null or empty name. A non-null name, even "",
            // sets state 1 and a null name sets state 2, written straight to data.
            organization.data.setObjectState(if (name != null) 1 else 2)
            return organization
        }
    }

    /**
     * Both orgs equal gives an empty map. If only the name changed from "A" to "B", the result is
     * {"name" to "B"}. A field changed to null is stored with a null value, so use containsKey
     * rather than get to detect it.
     */
    fun diffFields(oldOrg: Organization): Map<String, String?> {
        val map = HashMap<String, String?>()
        if (getJalvolorId() != oldOrg.getJalvolorId()) map[DIFF_REMOTE_ID] = getJalvolorId()?.toString()
        if (name != oldOrg.name) map[DIFF_NAME] = name
        if (addTime != oldOrg.addTime) map[DIFF_ADD_TIME] = addTime
        if (visibleTo != oldOrg.visibleTo) map[DIFF_VISIBLE_TO] = visibleTo?.toString()
        // isActive is non-null, so a change always records "true" or "false".
        if (isActive != oldOrg.isActive) map[DIFF_IS_ACTIVE] = isActive.toString()
        if (ownerJalvolorId != oldOrg.ownerJalvolorId) map[DIFF_OWNER_JALVOLOR_ID] = ownerJalvolorId?.toString()
        if (dropBoxAddress != oldOrg.dropBoxAddress) map[DIFF_DROPBOX_ADDRESS] = dropBoxAddress
        if (ownerName != oldOrg.ownerName) map[DIFF_OWNER_NAME] = ownerName
        // Custom fields are compared by ChangeDetector, not by list equality.
        if (ChangeDetector.hasDifferentValues(oldOrg.customFields, customFields)) map[DIFF_CUSTOM_FIELDS] = customFields.toString()
        // List equality depends on order, so [1, 2] against [2, 1] counts as a change.
        if (labelIds != oldOrg.labelIds) map[DIFF_LABEL_IDS] = labelIds.toString()
        if (address != oldOrg.address) map[DIFF_ADDRESS] = address
        if (addressLatitude != oldOrg.addressLatitude) map[DIFF_ADDRESS_LATITUDE] = addressLatitude?.toString()
        if (addressLongitude != oldOrg.addressLongitude) map[DIFF_ADDRESS_LONGITUDE] = addressLongitude?.toString()
        if (placeId != oldOrg.placeId) map[DIFF_PLACE_ID] = placeId
        return map
    }
}
