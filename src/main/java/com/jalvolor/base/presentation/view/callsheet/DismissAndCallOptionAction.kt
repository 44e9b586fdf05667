/*
 * When a caller is chosen for a phone-call option, closes the bottom sheet and gives the phone,
 * the option's arguments and the caller's type and name to the navigator's phone-click handling.
 */
package com.jalvolor.base.presentation.view.callsheet

import app.calling.CallerInterface
import app.navigation.AppNavigator

internal class DismissAndCallOptionAction(
    private val onTriggerBottomSheet: (Boolean) -> Unit,
    private val navigator: AppNavigator,
    private val contact: CallSheetItem.PhoneCallOption
) : (CallerInterface) -> Unit {
    override fun invoke(caller: CallerInterface) = dismissAndCallWithOption(caller)

    private fun dismissAndCallWithOption(caller: CallerInterface) {
        // Dismissal comes first, before the navigator acts.
        onTriggerBottomSheet(false)
        navigator.handlePhoneClick(
            phone = contact.phone,
            args = contact.callEmailArgs,
            callerType = caller.getCallerType(),
            callerName = caller.getCallerName()
        )
    }
}
