/*
 * Analytics event for a newly added organization, recording its source and two custom-field
 * counts.
 */
package com.jalvolor.analytics.event.contacts

import app.models.organization.Organization
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

class OrganizationCreated(
    organization: Organization?,
    @SerializedName("source") @Expose private val source: String
) : BaseEvent("organization.added") {

    /**
     * Counts only fields with hasFortyCharKey, and a null organization or null field list gives 0.
     */
    @SerializedName("custom_field_count")
    @Expose
    private val customFieldCount = organization?.customFields?.count { it.hasFortyCharKey } ?: 0

    /**
     * Uses the same filter plus a non-null value check, so it is never larger than
     * customFieldCount.
     */
    @SerializedName("filled_custom_field_count")
    @Expose
    private val filledCustomFieldCount = organization?.customFields?.count {
        it.hasFortyCharKey && it.value != null
    } ?: 0
}
