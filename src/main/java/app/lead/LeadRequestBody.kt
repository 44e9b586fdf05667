/*
 * Holds a lead's fields as a Gson-mapped request body, with each annotated property under its
 * snake_case JSON key; title defaults to empty and every other field to null.
 */
package app.lead

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

data class LeadRequestBody(
    @SerializedName("title")
    @Expose
    val title: String = "",

    @SerializedName("owner_id")
    @Expose
    val ownerId: Long? = null,

    @SerializedName("label_ids")
    @Expose
    val labelIds: List<String>? = null,

    @SerializedName("person_id")
    @Expose
    val personId: Long? = null,

    @SerializedName("organization_id")
    @Expose
    val organizationId: Long? = null,

    @SerializedName("value")
    @Expose
    val value: LeadValue? = null,

    @SerializedName("visible_to")
    @Expose
    val visibleTo: String? = null,

    val customFields: String? = null,
)
