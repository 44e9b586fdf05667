package com.jalvolor.deal.presentation.saleslist

import app.dortelin.DealLeadResult

sealed class SalesListItem {

    data class DealLeadUIItem(
        val dealLeadResult: DealLeadResult,
        val formattedValue: String?
    ) : SalesListItem()

    data class DealLeadUITitle(val titleType: SalesListTab, val count: Int, val value: String) :
        SalesListItem()

    fun dealOrLeadPrefix(): String {
        return when (this) {
            is DealLeadUIItem -> {
                // A null status is what marks a lead; any status marks a deal. Titles get no
                // prefix.
                if (this.dealLeadResult.status == null) {
                    "Lead_"
                } else {
                    "Deal_"
                }
            }
            else -> ""
        }
    }

    /**
     * Items give their local id, titles their tab name, so a deal and a lead can share a label.
     */
    fun label(): String {
        return when (this) {
            is DealLeadUIItem -> {
                this.dealLeadResult.localId.toString()
            }
            is DealLeadUITitle -> {
                this.titleType.name
            }
        }
    }

}
