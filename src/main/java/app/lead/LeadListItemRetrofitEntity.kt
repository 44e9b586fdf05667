/*
 * Gson model for one lead in a list response. Its keys differ from the single-lead model: labels,
 * deal_value with a separate deal_currency, related_person_id, related_org_id, source, seen, and
 * visible_to as text. The person and organization come as nested models of their own. Every
 * parameter has a default, so Kotlin generates a no-argument constructor, and Gson leaves keys
 * missing from the JSON at those defaults.
 */
package app.lead

import app.customfield2.FieldValue
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * customFields has no SerializedName, so Gson maps it to the key customFields. Unlike the other
 * fields, it is a var, so the list can be replaced after parsing.
 */
data class LeadListItemRetrofitEntity(
    @Expose
    @SerializedName("id")
    val jalvolorId: String? = null,
    @Expose
    @SerializedName("title")
    val title: String? = null,
    @Expose
    @SerializedName("owner_id")
    val ownerId: Long? = null,
    @Expose
    @SerializedName("labels")
    val labelIds: List<String>? = null,
    @Expose
    @SerializedName("deal_value")
    val value: Double? = null,
    @Expose
    @SerializedName("deal_currency")
    val currency: String? = null,
    @Expose
    @SerializedName("deal_expected_close_date")
    private val expectedCloseDate: String? = null,
    @Expose
    @SerializedName("related_person_id")
    val personId: Long? = null,
    @Expose
    @SerializedName("related_org_id")
    val organizationId: Long? = null,
    @Expose
    @SerializedName("person")
    val person: LeadPersonRetrofitEntity? = null,
    @Expose
    @SerializedName("organization")
    val organization: LeadOrganizationRetrofitEntity? = null,
    @Expose
    @SerializedName("next_activity_id")
    val nextActivityId: Long? = null,
    @Expose
    @SerializedName("next_activity_date")
    val nextActivityDate: String? = null,
    @Expose
    @SerializedName("next_activity_time")
    val nextActivityTime: String? = null,
    @Expose
    @SerializedName("archive_time")
    val archiveTime: String? = null,
    @Expose
    @SerializedName("source")
    val sourceName: String? = null,
    @Expose
    @SerializedName("seen")
    val wasSeen: Boolean? = null,
    @Expose
    @SerializedName("add_time")
    val addTime: String? = null,
    @Expose
    @SerializedName("update_time")
    val updateTime: String? = null,
    @Expose
    @SerializedName("visible_to")
    val visibleTo: String? = null,
    @Expose
    @SerializedName("active_flag")
    val isActive: Boolean? = null,
    @Expose
    var customFields: List<FieldValue> = emptyList()
)
