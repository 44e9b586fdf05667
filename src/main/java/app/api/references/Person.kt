/*
 * Reads a person record from JSON through Gson and converts it into the domain Person model. The
 * companion's toModel validates id and name and parses visibility. It resolves the organization
 * from an embedded object or from org_id and org_name. Phone, email and IM lists are mapped
 * through toContact into typed communication objects. Deal.toModel calls it for embedded persons
 * and relies on its null result to fall back to a simpler factory.
 */
package app.api.references

import app.customfield2.FieldValue
import app.models.organization.Organization as Organization2
import app.models.organization.Person as Person2
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.models.ContactType
import com.jalvolor.models.ModelData
import model.communication.CommunicationMedium
import model.communication.Email
import model.communication.InstantMessage
import model.communication.PhoneNumber

class Person {

    companion object {
        /**
         * Turns one parsed entry into the medium matching contactType, passing the value and label
         * through unchanged, including nulls.
         */
        private fun toContact(contact: ContactDataEntity, contactType: ContactType): CommunicationMedium {
            val value = contact.value
            val label = contact.label
            // A missing primary flag counts as not primary.
            val primary = contact.isPrimary ?: false

            // This when has no else branch, so it only compiles while these three cases cover
            // every ContactType.
            return when (contactType) {
                ContactType.PHONE  -> PhoneNumber(value, label, primary)
                ContactType.IM     -> InstantMessage(value, label, primary)
                ContactType.EMAIL  -> Email(value, label, primary)
            }
        }

        private fun mapContacts(contacts: List<ContactDataEntity>?, contactType: ContactType): List<CommunicationMedium> {
            // A null or empty list gives an empty list, so the model never receives null contact
            // lists.
            return contacts?.takeIf(List<ContactDataEntity>::isNotEmpty)?.map { toContact(it, contactType) } ?: emptyList()
        }

        /**
         * Returns null for a null person, a missing id or a missing name; a person with an id but
         * no name is treated as unusable.
         */
        internal fun toModel(person: Person?, orgDefaultVisibleTo: Int, personDefaultVisibleTo: Int) : Person2? {
            val modelData: ModelData
            val name: String?
            if (person == null) {
                return null
            }
            val personId = person.id
            name = person.name
            if (personId == null || name == null) {
                return null
            }

            modelData = ModelData(personId)
            // visible_to must be numeric when present; when it is absent, the person default
            // supplied by the caller applies, not the organization default.
            val modelVisibility = person.visibleTo?.toInt() ?: personDefaultVisibleTo

            var modelOrganization: Organization2? = null
            val orgId = person.orgId
            // The organization is linked only when org_id is set. The embedded object wins, and
            // otherwise a model is created from org_id, org_name and the organization default.
            if(orgId != null) {
                modelOrganization = person.organization?.toUpdatedModel(orgDefaultVisibleTo)
                        ?: Organization2.createWithVisibility(
                                orgId,
                                person.orgName,
                                orgDefaultVisibleTo
                        )
            }

            // toContact always builds the type named by contactType, so these filters only narrow
            // the list type and drop nothing.
            val modelPhones = mapContacts(person.phones, ContactType.PHONE).filterIsInstance<PhoneNumber>()
            val modelEmails = mapContacts(person.emails, ContactType.EMAIL).filterIsInstance<Email>()
            val modelImIds  = mapContacts(person.ims, ContactType.IM).filterIsInstance<InstantMessage>()

            // The arguments are positional and must follow the Person2 constructor order. labelIds
            // is passed as Gson left it.
            return Person2(
                    modelData,
                    name,
                    person.updateTime,
                    person.addTime,
                    modelVisibility,
                    person.activeFlag,
                    person.ownerId,
                    person.ccEmail,
                    person.ownerName,
                    person.activities,
                    person.labelIds,
                    modelOrganization,
                    modelPhones,
                    modelEmails,
                    modelImIds,
                    person.postalAddress,
                    person.postalAddressLat,
                    person.postalAddressLong,
                    person.deleteTime,
                    person.pictureId
            )
        }
    }

    @Expose
    @SerializedName("id")
    var id : Long? = null

    @Expose
    @SerializedName("name")
    var name : String? = null
        private set

    /**
     * Each entry is one contact with its own label and primary flag; a null list becomes empty in
     * the model.
     */
    @Expose
    @SerializedName("phone")
    var phones: List<ContactDataEntity>? = null
        private set

    @Expose
    @SerializedName("im")
    var ims: List<ContactDataEntity>? = null
        private set

    @Expose
    @SerializedName("email")
    var emails: List<ContactDataEntity>? = null
        private set

    @Expose
    @SerializedName("org_name")
    var orgName : String? = null
        private set

    @Expose
    @SerializedName("org_id")
    var orgId : Long? = null
        private set

    @Expose
    @SerializedName("organization")
    var organization : Organization? = null
        private set

    @Expose
    @SerializedName("active_flag")
    var activeFlag : Boolean = false
        private set

    @Expose
    @SerializedName("update_time")
    var updateTime : String? = null
        private set

    @Expose
    @SerializedName("add_time")
    var addTime : String? = null
        private set

    @Expose
    @SerializedName("delete_time")
    var deleteTime: String? = null
        private set

    @Expose
    @SerializedName("visible_to")
    var visibleTo : String? = null
        private set

    @Expose
    @SerializedName("owner_id")
    var ownerId : Long? = null
        private set

    @Expose
    @SerializedName("cc_email")
    var ccEmail : String? = null
        private set

    @Expose
    @SerializedName("owner_name")
    var ownerName : String? = null
        private set

    @Expose
    @SerializedName("value")
    private var value : Long? = null

    /**
     * Gson may replace this empty default with the JSON array, or with null when the key holds an
     * explicit null.
     */
    @Expose
    @SerializedName("label_ids")
    val labelIds : List<Long> = emptyList()

    @Expose
    var activities : List<FieldValue> = emptyList()

    @Expose
    @SerializedName("postal_address")
    var postalAddress : String? = null
        private set

    @Expose
    @SerializedName("picture_id")
    var pictureId : Int? = null
        private set

    @Expose
    @SerializedName("label")
    private var label : String? = null//Not used so far

    @Expose
    @SerializedName("postal_address_lat")
    var postalAddressLat : Double? = null
        private set

    @Expose
    @SerializedName("postal_address_long")
    var postalAddressLong : Double? = null
        private set
}
