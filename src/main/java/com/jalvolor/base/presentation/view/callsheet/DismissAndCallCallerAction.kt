/*
 * Handles a caller picked for a phone option: it closes the sheet, then starts a call to that
 * phone with the caller's type and name.
 */
package com.jalvolor.base.presentation.view.callsheet

import app.calling.CallerInterface
import app.navigation.AppNavigator

internal class DismissAndCallCallerAction(
    private val onTriggerBottomSheet: (Boolean) -> Unit,
    private val navigator: AppNavigator,
    private val contact: CallSheetItem.PhoneOption
) : (CallerInterface) -> Unit {
    override fun invoke(caller: CallerInterface) = dismissAndCallWithCaller(caller)

    private fun dismissAndCallWithCaller(caller: CallerInterface) {
        // Closing is requested before navigation.
        onTriggerBottomSheet(false)
        navigator.startCall(contact.phone, caller.getCallerType(), caller.getCallerName())
    }
}
