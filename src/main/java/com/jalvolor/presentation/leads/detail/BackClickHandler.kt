/*
 * Turns a back tap into a BackClick action for the screen's handler.
 */
package com.jalvolor.presentation.leads.detail

class BackClickHandler(private val onAction: (LeadDetailsAction) -> Unit) {

    fun onBackClick() {
        onAction(LeadDetailsAction.BackClick)
    }
}
