/*
 * Analytics event named "lead_filter.opened" that serialises only the context string it is given.
 * Being a data class, two events with equal contexts compare equal.
 */
package com.jalvolor.analytics.event.leads

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent

private const val EVENT_NAME = "lead_filter.opened"

data class LeadFilterOpened
constructor(
    @Expose
    @SerializedName("context")
    private val context: String,
) : BaseEvent(EVENT_NAME)
