/*
 * Starts lead editing from the lead detail screen, but blocks it with a snack bar when the lead is
 * inactive.
 */
package com.jalvolor.presentation.leads.detail

import router.args.LeadEditInitArgs
import app.lead2.Lead
import app.navigation.AppNavigator
import app.resources3.ResourceIds
import snackbar.SnackBarManager

class CreateActivityHandler(
    private val lead: Lead?,
    private val navigator: AppNavigator
) {

    fun onCreateActivityClick() {
        // A null lead makes this check false, so it goes on to navigate with a null leadLocalId.
        // Only a lead whose isActive is false is stopped.
        if (lead?.isActive == false) {
            SnackBarManager.showSnackBar(ResourceIds.leadInactiveMessage)
            return
        }
        val initArgs = LeadEditInitArgs(
            leadLocalId = lead?.id,
            openedFromContext = "lead details"
        )
        navigator.navigateToLeadEdit(initArgs)
    }
}
