/*
 * Builds the deal.added event from a Deal and flags supplied at creation. The plain constructor
 * parameters are copied into exposed fields. Further values are derived from the deal: a
 * visibility label, whether visibility matches the given default, custom field counts, and which
 * of person and organization are linked. Every value is computed once by the field initializers
 * when the event is constructed.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.models.Deal

/**
 * Unsorted event
 */
internal class DealCreated(
    isFirstStage: Boolean,
    deal: Deal,
    hasDealValue: Boolean,
    defaultVisibilityForDeal: Int,
    source: String? = null,
    context: String? = null,
    leadId: String? = null,
    leadAgeDays: Long? = null,
    leadSource: String? = null,
) :
    BaseEvent("deal.added") {

    /**
     * The constructor takes plain parameters rather than properties, so each value is copied into
     * its own annotated field, starting here.
     */
    @Expose
    @SerializedName("is_first_stage")
    private val isFirstStage: Boolean = isFirstStage

    @Expose
    @SerializedName("has_deal_value")
    private val hasDealValue: Boolean = hasDealValue

    @Expose
    @SerializedName("source")
    private val source: String? = source

    @Expose
    @SerializedName("context")
    private val context: String? = context

    @Expose
    @SerializedName("lead_id")
    private val leadId: String? = leadId

    @Expose
    @SerializedName("lead_age_days")
    private val leadAgeDays: Long? = leadAgeDays

    @Expose
    @SerializedName("lead_source")
    private val leadSource: String? = leadSource

    // Visibility 1 means visible to owner and followers only
    @Expose
    @SerializedName("visibility_label")
    private val visibilityLabel: String = if (deal.visibleTo == 1) {
        "Owner & followers"
    } else {
        "Entire company"
    }

    /**
     * True only when visibleTo equals the default passed in. For example, visibleTo 1 with default
     * 3 gives false.
     */
    @Expose
    @SerializedName("is_default_visibility")
    private val isDefaultVisibility: Boolean = deal.visibleTo == defaultVisibilityForDeal

    /**
     * Counts only the custom fields whose hasFortyCharKey is true; both counts skip all other
     * fields.
     */
    @Expose
    @SerializedName("custom_field_count")
    private val customFieldCount = deal.customFields.count { it.hasFortyCharKey }

    /**
     * Counts the fields from the previous count that also have a non-null value, so it can never
     * exceed custom_field_count.
     */
    @Expose
    @SerializedName("filled_custom_field_count")
    private val filledCustomFieldCount = deal.customFields.count { it.hasFortyCharKey && it.value != null }

    /**
     * Lists Person and then Organization, dropping whichever the deal lacks. A deal with neither
     * gives an empty list.
     */
    @Expose
    @SerializedName("linked_to")
    private val linkedTo = listOfNotNull(
        "Person".takeIf { deal.person != null },
        "Organization".takeIf { deal.organization != null }
    )
}
