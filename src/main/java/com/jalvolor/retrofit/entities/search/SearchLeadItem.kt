/*
 * Represents one lead from a Gson-parsed search response, with every field nullable, and converts
 * it to a Lead. toLead creates a local lead from the id and title, then copies the owner, person
 * and organization ids, the amount, currency and visibility onto it.
 */
package com.jalvolor.retrofit.entities.search

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import app.lead2.Lead

data class SearchLeadItem(
    @SerializedName("id")
    @Expose
    private val id: String?,

    @SerializedName("type")
    @Expose
    private val type: String?,

    @SerializedName("title")
    @Expose
    private val title: String?,

    @SerializedName("owner")
    @Expose
    private val owner: OwnerRelatedItem?,

    @SerializedName("person")
    @Expose
    private val person: PersonRelatedItem?,

    @SerializedName("organization")
    @Expose
    private val organization: OrganizationRelatedItem?,

    @SerializedName("value")
    @Expose
    private val value: Double?,

    @SerializedName("currency")
    @Expose
    private val currency: String?,

    @SerializedName("visible_to")
    @Expose
    private val visibleTo: Int?,

    @SerializedName("is_archived")
    @Expose
    private val isArchived: Boolean?
) {
    /**
     * A null title becomes an empty string, while a null id is passed on unchanged.
     */
    fun toLead(): Lead = Lead.createLocal(id, title ?: "").apply {
        ownerId = owner?.id
        personId = person?.id
        organizationId = organization?.id
        amount = value
        currency = this@SearchLeadItem.currency
        visibleTo = this@SearchLeadItem.visibleTo
        // A missing archive flag becomes false, so a lead counts as archived only when the
        // response says so.
        isArchived = this@SearchLeadItem.isArchived ?: false
    }
}
