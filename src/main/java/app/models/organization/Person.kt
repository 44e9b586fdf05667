/*
 * Person is a contact record that carries its organization, phone numbers, emails, instant-message
 * handles, postal address and picture on top of the shared fields it passes to OrganizationBase.
 * The companion factories either build a bare active person from an id and name, or copy an
 * existing person so that its contact lists hold fresh element copies. equals, hashCode and
 * toString are written out by hand over the same constructor properties, so guestStatus plays no
 * part in them. changesSince compares this person with an older snapshot and reports the new value
 * of each changed field as a string under a DIFF_ key.
 */
package app.models.organization

import app.activity5.GuestStatus
import app.customfield2.FieldValue
import app.diff.ChangeDetector
import com.jalvolor.models.ModelData
import model.communication.Email
import model.communication.InstantMessage
import model.communication.PhoneNumber
import java.io.Serializable

/**
 * Properties marked override are also handed to OrganizationBase in the same order. Any property
 * added here must also be added to equals, hashCode and toString below, because those are written
 * by hand.
 */
data class Person(
        override val data: ModelData,
        override var name: String?,
        override var updateTime: String? = null,
        override var addTime: String? = null,
        override var visibleTo: Int? = null,
        override var isActive: Boolean = false,
        override var ownerJalvolorId: Long? = null,
        override var dropBoxAddress: String? = null,
        override var ownerName: String? = null,
        override var customFields: List<FieldValue> = emptyList(),
        override var labelIds: List<Long> = emptyList(),
        var organization: Organization? = null,
        var phones: List<PhoneNumber> = emptyList(),
        var emails: List<Email> = emptyList(),
        var ims: List<InstantMessage> = emptyList(),
        val postalAddress: String? = null,
        val addressLatitude: Double? = null,
        val addressLongitude: Double? = null,
        val deleteTime: String? = null,
        val pictureId: Int? = null
) : OrganizationBase(data, name, updateTime, addTime, visibleTo, isActive, ownerJalvolorId,
        dropBoxAddress, ownerName, customFields, labelIds), Serializable {

    /** The answer of this person as an activity's guest (the activity editor's guest checks). */
    var guestStatus: GuestStatus = GuestStatus.PENDING

    /**
     * Checks for non-empty entries in the email list.
     *
     * @return True if any email has a value that is neither null nor empty. Otherwise false
     */
    fun hasNonEmptyEmail(): Boolean =
            emails.any { !it.value.isNullOrEmpty() }

    /**
     * Checks for non-empty entries in the phone list.
     *
     * @return True if any phone has a value that is neither null nor empty. Otherwise false
     */
    fun hasNonEmptyPhone(): Boolean {
        // An empty list gives false without calling the helper.
        if (phones.isEmpty()) {
            return false
        }
        return phones.any { isPhoneValueNotEmpty(it) }
    }

    private fun isPhoneValueNotEmpty(phone: PhoneNumber): Boolean {
        // The value is read once into a local so that the null check lets isNotEmpty be called on
        // a non-null String.
        val value = phone.value
        // As with emails, only a non-empty string counts as present.
        return value != null && value.isNotEmpty()
    }

    /**
     * The DIFF_ keys name the entries that changesSince writes. create and duplicate are the
     * factories.
     */
    companion object {

        /**
         * Each key maps to the new value of one field, and the key is present only when that field
         * changed.
         */
        const val DIFF_REMOTE_ID = "remote_id"
        const val DIFF_NAME = "name"
        const val DIFF_VISIBLE_TO = "visible_to"
        const val DIFF_IS_ACTIVE = "is_active"
        const val DIFF_OWNER_JALVOLOR_ID = "owner_jalvolor_id"
        const val DIFF_DROPBOX_ADDRESS = "dropbox_address"
        const val DIFF_OWNER_NAME = "owner_name"
        const val DIFF_CUSTOM_FIELDS = "custom_fields"
        const val DIFF_LABEL_IDS = "label_ids"
        const val DIFF_ORGANIZATION_LOCAL_ID = "organization_local_id"
        const val DIFF_PHONE = "phone"
        const val DIFF_EMAIL = "email"
        const val DIFF_ADDRESS = "address"
        const val DIFF_ADDRESS_LATITUDE = "address_latitude"
        const val DIFF_ADDRESS_LONGITUDE = "address_longitude"
        const val DIFF_PICTURE_ID = "picture_id"

        /**
         * Create person only with id and name.
         *
         * @param id Person id
         * @param name Person name
         * @param visibleTo Visibility flag
         * @return Person or null, if id is 0 or negative
         */
        fun create(id: Long, name: String?, visibleTo: Int): Person? {
            // Ids of zero or below are rejected, so create(0, "A", 3) returns null.
            if (id <= 0) {
                return null
            }
            // All other properties keep their defaults. For example, create(5, null, 3) gives an
            // active person with visibleTo 3, an empty phone list and object state 2.
            val person = Person(ModelData(id), name, visibleTo = visibleTo, isActive = true)
            // object state 1 when a name is given, 2 otherwise
            person.data.setObjectState(if (name == null) 2 else 1)
            return person
        }

        /**
         * Creates a copy of [person].
         *
         * @param person the [Person] to copy
         * @return a copy whose [emails], [phones], and [ims] entries are copied as well
         */
        fun duplicate(person: Person) = person.copy().also { copy ->
            copy.emails = person.emails.map { it.copy() }
            // copy() only copies references, so the emails, phones and ims lists are rebuilt with
            // copied elements. data, customFields, labelIds and organization stay shared with the
            // source. guestStatus goes back to PENDING because it is not a constructor property.
            copy.phones = person.phones.map { it.copy() }
            copy.ims = person.ims.map { it.copy() }
        }
    }

    /**
     * Every constructor property is compared, but guestStatus is not. Two persons that differ only
     * in their guest answer are therefore equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other == null || other !is Person) {
            return false
        }
        // Here organization is compared with its own equals, whereas changesSince compares only
        // its jalvolorId.
        return data == other.data && name == other.name && updateTime == other.updateTime &&
                addTime == other.addTime && visibleTo == other.visibleTo &&
                isActive == other.isActive && ownerJalvolorId == other.ownerJalvolorId &&
                dropBoxAddress == other.dropBoxAddress && ownerName == other.ownerName &&
                customFields == other.customFields && labelIds == other.labelIds &&
                organization == other.organization && phones == other.phones &&
                emails == other.emails && ims == other.ims && postalAddress == other.postalAddress &&
                addressLatitude == other.addressLatitude &&
                addressLongitude == other.addressLongitude && deleteTime == other.deleteTime &&
                pictureId == other.pictureId
    }

    override fun hashCode(): Int {
        // The fields are the same as in equals, so equal persons hash alike. A null field adds 0,
        // and the repeated 31 * result wraps on Int overflow without failing.
        var result = data.hashCode()
        result = 31 * result + (name?.hashCode() ?: 0)
        result = 31 * result + (updateTime?.hashCode() ?: 0)
        result = 31 * result + (addTime?.hashCode() ?: 0)
        result = 31 * result + (visibleTo?.hashCode() ?: 0)
        result = 31 * result + isActive.hashCode()
        result = 31 * result + (ownerJalvolorId?.hashCode() ?: 0)
        result = 31 * result + (dropBoxAddress?.hashCode() ?: 0)
        result = 31 * result + (ownerName?.hashCode() ?: 0)
        result = 31 * result + customFields.hashCode()
        result = 31 * result + labelIds.hashCode()
        result = 31 * result + (organization?.hashCode() ?: 0)
        result = 31 * result + phones.hashCode()
        result = 31 * result + emails.hashCode()
        result = 31 * result + ims.hashCode()
        result = 31 * result + (postalAddress?.hashCode() ?: 0)
        result = 31 * result + (addressLatitude?.hashCode() ?: 0)
        result = 31 * result + (addressLongitude?.hashCode() ?: 0)
        result = 31 * result + (deleteTime?.hashCode() ?: 0)
        result = 31 * result + (pictureId?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        // Nested lists and organization are printed through their own toString, and guestStatus is
        // left out.
        return "Person(data=$data, name=$name, updateTime=$updateTime, addTime=$addTime, visibleTo=$visibleTo, isActive=$isActive, ownerJalvolorId=$ownerJalvolorId, dropBoxAddress=$dropBoxAddress, ownerName=$ownerName, customFields=$customFields, labelIds=$labelIds, organization=$organization, phones=$phones, emails=$emails, ims=$ims, postalAddress=$postalAddress, addressLatitude=$addressLatitude, addressLongitude=$addressLongitude, deleteTime=$deleteTime, pictureId=$pictureId)"
    }

    /**
     * Only fields whose old and new values differ get an entry. A field that became null is stored
     * as a key with a null value, so a caller can tell it apart from an unchanged field by
     * checking for the key.
     */
    fun changesSince(oldPerson: Person): Map<String, String?> {
        val changes = hashMapOf<String, String?>()
        if (id != oldPerson.id) {
            // For example, if visibleTo went from 3 to 1, the map gets "visible_to" -> "1".
            changes[DIFF_REMOTE_ID] = id?.toString()
        }
        if (name != oldPerson.name) {
            changes[DIFF_NAME] = name
        }
        if (visibleTo != oldPerson.visibleTo) {
            changes[DIFF_VISIBLE_TO] = visibleTo?.toString()
        }
        if (isActive != oldPerson.isActive) {
            changes[DIFF_IS_ACTIVE] = isActive.toString()
        }
        if (ownerJalvolorId != oldPerson.ownerJalvolorId) {
            changes[DIFF_OWNER_JALVOLOR_ID] = ownerJalvolorId?.toString()
        }
        if (dropBoxAddress != oldPerson.dropBoxAddress) {
            changes[DIFF_DROPBOX_ADDRESS] = dropBoxAddress
        }
        if (ownerName != oldPerson.ownerName) {
            changes[DIFF_OWNER_NAME] = ownerName
        }
        // The old list is passed first and the new list second, and the same order is used for
        // phones and emails below.
        if (ChangeDetector.hasDifferentValues(oldPerson.customFields, customFields)) {
            changes[DIFF_CUSTOM_FIELDS] = customFields.toString()
        }
        if (labelIds != oldPerson.labelIds) {
            changes[DIFF_LABEL_IDS] = labelIds.toString()
        }
        // Organizations are compared by jalvolorId alone, so two different Organization objects
        // with the same jalvolorId give no entry.
        if (organization?.jalvolorId != oldPerson.organization?.jalvolorId) {
            changes[DIFF_ORGANIZATION_LOCAL_ID] = organization?.jalvolorId?.toString()
        }
        // Lists are stored through their toString rather than item by item.
        if (ChangeDetector.hasDifferentEntries(oldPerson.phones, phones)) {
            changes[DIFF_PHONE] = phones.toString()
        }
        if (ChangeDetector.hasDifferentEntries(oldPerson.emails, emails)) {
            changes[DIFF_EMAIL] = emails.toString()
        }
        // ims, updateTime, addTime and deleteTime are never compared here, so changes to them give
        // no entry.
        if (postalAddress != oldPerson.postalAddress) {
            changes[DIFF_ADDRESS] = postalAddress
        }
        if (addressLatitude != oldPerson.addressLatitude) {
            changes[DIFF_ADDRESS_LATITUDE] = addressLatitude?.toString()
        }
        if (addressLongitude != oldPerson.addressLongitude) {
            changes[DIFF_ADDRESS_LONGITUDE] = addressLongitude?.toString()
        }
        if (pictureId != oldPerson.pictureId) {
            changes[DIFF_PICTURE_ID] = pictureId?.toString()
        }
        // If nothing differs, the map is empty.
        return changes
    }

}
