/*
 * Request body for an organization, holding its name, owner, active flag, labels, postal address
 * with coordinates, visibility and custom field values.
 */
package app.api.model

import app.customfield2.FieldValue
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class OrganizationRequestBody constructor(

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
    @SerializedName("label_ids")
    val labelIds: List<Long>?,

    @Expose
    @SerializedName("address")
    val postalAddress: String?,

    @Expose
    @SerializedName("address_lat")
    val postalAddressLatitude: Double?,

    @Expose
    @SerializedName("address_long")
    val postalAddressLongitude: Double?,

    @Expose
    @SerializedName("visible_to")
    val visibleTo: Int?,

    val customFields: List<FieldValue>
)
