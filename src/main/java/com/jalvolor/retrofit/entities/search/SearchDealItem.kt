/*
 * Describes one deal returned by a search and turns it into the app's Deal model. Gson fills the
 * fields from snake_case JSON keys, and nested summaries arrive as the related-item classes.
 * toDealModel then fills any gaps with defaults passed in by the caller and with fixed zeros.
 */
package com.jalvolor.retrofit.entities.search

import app.models.organization.Organization
import app.models.organization.Person
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.models.Deal
import com.jalvolor.models.DealStatus
import com.jalvolor.models.ModelData

data class SearchDealItem(
    @Expose
    @SerializedName("currency")
    val currency: String?,

    @Expose
    @SerializedName("custom_fields")
    val customFields: List<String>,

    @Expose
    @SerializedName("id")
    val id: Long?,
    @Expose
    @SerializedName("notes")
    val notes: List<Any>?,
    @Expose
    @SerializedName("organization")
    val organization: OrganizationRelatedItem?,
    @Expose
    @SerializedName("owner")
    val owner: OwnerRelatedItem?,
    @Expose
    @SerializedName("person")
    val person: PersonRelatedItem?,
    @Expose
    @SerializedName("stage")
    val stage: StageRelatedItem?,
    @Expose
    @SerializedName("status")
    val status: String?,
    @Expose
    @SerializedName("title")
    val title: String?,
    @Expose
    @SerializedName("type")
    val type: String?,
    @Expose
    @SerializedName("value")
    val value: Double?,
    @Expose
    @SerializedName("visible_to")
    val visibleTo: Int?,
) {
    /**
     * The caller supplies a fallback visibility for each kind. The deal keeps its own visibleTo
     * when present and otherwise takes dealDefaultVisibleTo, so a null visibleTo with a default of
     * 3 gives 3. Organization and person always take their defaults. Labels are always empty, and
     * the last activity id and undone count are always zero.
     */
    fun toDealModel(
        orgDefaultVisibleTo: Int,
        personDefaultVisibleTo: Int,
        dealDefaultVisibleTo: Int,
    ): Deal {
        // A null value becomes 0.0. A status that DealStatus.from maps to null becomes
        // DELETED. The deal owner's id fills ownerJalvolorId.
        return Deal(
            data = ModelData(null, id, 1),
            title = title,
            value = value?.toDouble() ?: 0.0,
            currencyCode = currency,
            stage = stage?.id,
            status = DealStatus.from(status) ?: DealStatus.DELETED,
            labelIds =  emptyList(),
            lastActivityId = 0,
            undoneActivitiesCount = 0,
            ownerJalvolorId = owner?.id,
            visibleTo = visibleTo ?: dealDefaultVisibleTo,
            organization = organization?.let {
                // Built only when the search result has an organization. It takes the organization
                // default visibility and the deal owner's id as its owner.
                Organization(
                    ModelData(null, it.id, 1),
                    name = it.name,
                    visibleTo = orgDefaultVisibleTo,
                    ownerJalvolorId = owner?.id,
                    address = it.address,
                )
            },
            person = person?.let {
                // Built only when a person is present. Unlike the organization's, its ModelData
                // gets only the person id.
                Person(
                    ModelData(it.id),
                    name = it.name,
                    visibleTo = personDefaultVisibleTo,
                    ownerJalvolorId = owner?.id,
                )
            },
        )
    }
}
