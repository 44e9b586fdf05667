/*
 * Gson reads a person search result into SearchPersonItem, and toPerson turns it into the app's
 * Person model. Only the @Expose fields are read, each from the JSON key named in its annotation.
 * toPerson takes two fallback visibility values from the caller. It builds the optional
 * Organization inside the same call.
 */
package com.jalvolor.retrofit.entities.search

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.models.organization.Organization
import app.models.organization.Person
import com.jalvolor.models.ModelData
import model.communication.PhoneNumber

data class SearchPersonItem(
        @Expose
        @SerializedName(value = "custom_fields")
        val customFields: List<String>,
        @Expose
        @SerializedName(value = "emails")
        val emails: List<String>,
        @Expose
        @SerializedName(value = "id")
        val id: Long,
        @Expose
        @SerializedName(value = "name")
        val name: String?,
        @Expose
        @SerializedName(value = "notes")
        val notes: List<String>,
        @Expose
        @SerializedName("organization")
        val organization: OrganizationRelatedItem?,
        @Expose
        @SerializedName(value = "owner")
        val owner: OwnerRelatedItem?,
        @Expose
        @SerializedName(value = "phones")
        val phones: List<String>,
        @Expose
        @SerializedName(value = "type")
        val type: String?,
        @Expose
        @SerializedName(value = "visible_to")
        val visibleTo: Int?
) {

    /**
     * A null visibleTo falls back to personDefaultVisibleTo, so null with a default of 3 gives 3.
     * The cast to a nullable list lets orEmpty cover a null that Gson can leave in the non-null
     * phones field. Each phone string becomes its own PhoneNumber with the same two fixed trailing
     * arguments.
     */
    fun toPerson(orgDefaultVisibleTo:Int, personDefaultVisibleTo:Int) = Person(
            data = ModelData(this@SearchPersonItem.id),
            name = name,
            phones = (phones as List<String>?).orEmpty().map { phoneNumber ->
                PhoneNumber(phoneNumber, null, false)
            },
            visibleTo = this.visibleTo ?: personDefaultVisibleTo,
            ownerJalvolorId = this@SearchPersonItem.owner?.id,
            organization = organization?.let {
                // Built only when the JSON had an organization. Its visibility always comes from
                // orgDefaultVisibleTo, never from the JSON. Its owner id is the person's owner,
                // not one read from the organization item.
                Organization(
                        data = ModelData(null, it.id, 1),
                        name = it.name,
                        visibleTo = orgDefaultVisibleTo,
                        ownerJalvolorId = owner?.id,
                        address = it.address
                )
            }
    )
}
