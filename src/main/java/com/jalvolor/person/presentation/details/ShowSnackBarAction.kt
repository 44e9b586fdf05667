/*
 * The callback holds no state, so one shared object shows the info snackbar with
 * ResourceIds.infoMessage and 192 on every call.
 */
package com.jalvolor.person.presentation.details

import snackbar.SnackBarManager
import app.resources3.ResourceIds

/**
 * Shows a snackbar message.
 */
private object ShowSnackBarAction : () -> Unit {
    override fun invoke() {
        SnackBarManager.showSnackBar(ResourceIds.infoMessage, 192)
    }
}
