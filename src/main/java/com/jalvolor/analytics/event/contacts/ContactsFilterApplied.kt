/*
 * Analytics event for applying a contacts filter, carrying the criteria string and a contact type.
 */
package com.jalvolor.analytics.event.contacts

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.models.Filter

class ContactsFilterApplied(
    type: Filter.FilterType2,
    @SerializedName("filter_criteria")
    @Expose
    private val filterCriteria: String
) : BaseEvent("contact_filter.applied") {

    /**
     * ORGANIZATIONS maps to "organization", and every other filter type falls back to "people".
     */
    @SerializedName("contact_type")
    @Expose
    private val contactType: String = if (type == Filter.FilterType2.ORGANIZATIONS) "organization" else "people"
}
