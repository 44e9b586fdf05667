/*
 * Represents one organization from a Gson-parsed search response and maps it to an Organization.
 * Only the id, name, visibility, owner id and address are carried over. Custom fields, notes and
 * type stay on the item and are not passed on.
 */
package com.jalvolor.retrofit.entities.search

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.models.ModelData
import app.models.organization.Organization

data class SearchOrganizationItem(
    @SerializedName("address")
    @Expose
    private val address: String?,

    @SerializedName("custom_fields")
    @Expose
    private val customFields: List<String>,

    @SerializedName("id")
    @Expose
    private val id: Long,

    @SerializedName("name")
    @Expose
    private val name: String,

    @SerializedName("notes")
    @Expose
    private val notes: List<String>,

    @SerializedName("owner")
    @Expose
    private val owner: OwnerRelatedItem?,

    @SerializedName("type")
    @Expose
    private val type: String,

    @SerializedName("visible_to")
    @Expose
    private val visibleTo: Int?
) {
    /**
     * When visible_to is absent, the caller's default is used. For example, a null visibleTo with
     * orgDefaultVisibleTo 3 gives 3. The archive flag is always false and both lists start empty.
     */
    fun toOrganization(orgDefaultVisibleTo: Int): Organization {
        val model = ModelData(id)
        return Organization(
            model,
            name,
            null,
            null,
            visibleTo ?: orgDefaultVisibleTo,
            false,
            owner?.id,
            null,
            null,
            emptyList(),
            emptyList(),
            address
        )
    }
}
