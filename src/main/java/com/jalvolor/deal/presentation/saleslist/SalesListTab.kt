/*
 * Sales list tabs; title rows store one and use its name as their label.
 */
package com.jalvolor.deal.presentation.saleslist

enum class SalesListTab {
    OPEN_DEALS, WON_DEALS, LOST_DEALS, OPEN_LEADS, ARCHIVED_DEALS, ARCHIVED_LEADS
}
