/*
 * Shows a fixed snack bar message through SnackBarManager each time it is called, keeping no
 * state.
 */
package com.jalvolor.presentation.leads.detail

import app.resources3.ResourceIds
import snackbar.SnackBarManager

object SnackBarHandler {

    fun onSnackBarClick() {
        SnackBarManager.showSnackBar(ResourceIds.snackBarMessage, 192)
    }
}
