/*
 * A stateless callback that ignores its argument and shows a snackbar with
 * StringRes.snackbarMessage; INSTANCE is one shared copy.
 */
package com.jalvolor.person.presentation.details

import Gc.SnackBarHelper
import e8.StringRes

internal class ShowMessageAction : (Unit?) -> Unit {
    fun showMessage(data: Unit?) {
        SnackBarHelper.showSnackBar(StringRes.snackbarMessage)
    }

    override fun invoke(p1: Unit?) {
        showMessage(p1)
    }

    companion object {
        val INSTANCE: ShowMessageAction = ShowMessageAction()
    }
}
