/*
 * Records which deal attributes differ between the original and the updated Deal, as labels in a
 * fixed order from Person to Visible To. An optional context from the caller is kept alongside
 * them.
 */
package com.jalvolor.util.analytics.events

import com.google.gson.annotations.Expose
import com.jalvolor.analytics.event.BaseEvent
import com.jalvolor.models.Deal
import com.jalvolor.sqlite.entities.equalToOrganization

class DealEdited(
    originalDeal: Deal,
    updatedDeal: Deal,
    context: String? = null,
) : BaseEvent() {

    @Expose
    private val context: String?

    @Expose
    private val changedValues: List<String>

    init {
        this.context = context
        // Organizations are compared with equalToOrganization and all other attributes with
        // equals. For example, changing only the title and stageId gives ["Title", "Stage"], and
        // an unchanged deal gives an empty list.
        this.changedValues = listOfNotNull(
            if (originalDeal.person != updatedDeal.person) "Person" else null,
            if (!equalToOrganization(
                    originalDeal.organization,
                    updatedDeal.organization,
                )
            ) "Organization" else null,
            if (originalDeal.value != updatedDeal.value) "Value" else null,
            if (originalDeal.currencyCode != updatedDeal.currencyCode) "Currency Code" else null,
            if (originalDeal.productCount != updatedDeal.productCount) "Product Count" else null,
            if (originalDeal.title != updatedDeal.title) "Title" else null,
            if (originalDeal.pipeline != updatedDeal.pipeline) "Pipeline" else null,
            if (originalDeal.stageId != updatedDeal.stageId) "Stage" else null,
            if (originalDeal.owner != updatedDeal.owner) "Owner" else null,
            if (originalDeal.visibleTo != updatedDeal.visibleTo) "Visible To" else null,
        )
    }
}
