/*
 * Request body for a person, holding name, owner, active flag, linked organization, phone and
 * email entries, labels, visibility and custom field values.
 */
package app.api.model

import app.api.references.ContactData
import app.customfield2.FieldValue
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class PersonRequestBody constructor(

    val localId: Long?,

    @Expose
    @SerializedName("name")
    val name: String?,

    @Expose
    @SerializedName("owner_id")
    val ownerId: Long?,

    @Expose
    @SerializedName("active_flag")
    val activeFlag: Boolean?,

    @Expose
    @SerializedName("org_id")
    val organizationId: Long?,

    @Expose
    @SerializedName("phone")
    val phones: List<ContactData>?,

    @Expose
    @SerializedName("email")
    val emails: List<ContactData>?,

    @Expose
    @SerializedName("label_ids")
    val labelIds: List<Long>?,

    @Expose
    @SerializedName("visible_to")
    val visibleTo: Int?,

    val customFields: List<FieldValue>,

    val isOrganizationRestricted: Boolean
)
