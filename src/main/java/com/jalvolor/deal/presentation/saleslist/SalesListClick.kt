/*
 * Sales list click events, each carrying the clicked deal's or lead's local id.
 */
package com.jalvolor.deal.presentation.saleslist

sealed class SalesListClick {
    data class DealClick(val dealLocalId: Long) : SalesListClick()
    data class LeadClick(val leadLocalId: Long) : SalesListClick()
}
