/*
 * Builds the deal.edited event by comparing two Deal snapshots field by field. It sends the labels
 * of the fields that differ, along with an optional context.
 */
package com.jalvolor.analytics.event.unsorted

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.models.Deal

internal class DealEdited(
    originalDeal: Deal,
    updatedDeal: Deal,
    context: String? = null,
) : BaseEvent("deal.edited") {
    @Expose
    @SerializedName("context")
    private val context: String? = context

    /**
     * Each label is included only when the two values differ under != (that is, equals). Labels
     * keep this order, so changing only the title and stage gives [Title, Stage], and identical
     * snapshots give an empty list.
     */
    @Expose
    @SerializedName("changed_values")
    private val changedValues = listOfNotNull(
        "Person".takeIf { originalDeal.person != updatedDeal.person },
        "Organization".takeIf { originalDeal.organization != updatedDeal.organization },
        "Value".takeIf { originalDeal.value != updatedDeal.value },
        "Currency Code".takeIf { originalDeal.currencyCode != updatedDeal.currencyCode },
        "Product Count".takeIf { originalDeal.productCount != updatedDeal.productCount },
        "Title".takeIf { originalDeal.title != updatedDeal.title },
        "Pipeline".takeIf { originalDeal.pipelineId != updatedDeal.pipelineId },
        "Stage".takeIf { originalDeal.stage != updatedDeal.stage },
        "Owner".takeIf { originalDeal.ownerJalvolorId != updatedDeal.ownerJalvolorId },
        "Visible To".takeIf { originalDeal.visibleTo != updatedDeal.visibleTo },
        "Expected close date".takeIf { originalDeal.expectedCloseDate != updatedDeal.expectedCloseDate },
    )
}
