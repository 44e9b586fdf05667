/*
 * Rows of the sales list, either deal or lead entries or per-tab title rows, with helpers that
 * derive a type prefix and a label.
 */
package com.jalvolor.deal.presentation.saleslist

import app.dortelin.DealLeadResult

sealed class SalesListItem {

    data class DealLeadItem(
        val dealLeadResult: DealLeadResult,
        val formattedValue: String?
    ) : SalesListItem()

    data class DealLeadTitleItem(val titleType: SalesListTab, val count: Int, val value: String) :
        SalesListItem()

    fun dealOrLeadPrefix(): String {
        return when (this) {
            is DealLeadItem -> {
                // A null status marks the result as a lead, and any non-null status as a deal.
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
     * For example, a deal with localId 42 yields prefix Deal_ and label 42; title rows get an
     * empty prefix.
     */
    fun label(): String {
        return when (this) {
            is DealLeadItem -> {
                this.dealLeadResult.localId.toString()
            }
            is DealLeadTitleItem -> {
                this.titleType.name
            }
        }
    }

}
