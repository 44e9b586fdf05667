/*
 * Details-opened event for a deal, adding whether the deal is archived to the context.
 */
package com.jalvolor.analytics.event.contacts

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

class DealDetailsOpened(
    context: String,
    @Expose @SerializedName("is_archived") private val isArchived: Boolean
) : DetailsOpenEvent(context, "deal_details.opened")
