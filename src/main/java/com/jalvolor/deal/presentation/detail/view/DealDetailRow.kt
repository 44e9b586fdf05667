/*
 * Names the detail rows that a view model's selectedRow can report.
 */
package com.jalvolor.deal.presentation.detail.view

enum class DealDetailRow {
    STATUS,
    CALL,
    CALL_CUSTOM,
    MESSAGE,
    VISIBLE_TO,
}
