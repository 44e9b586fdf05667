/*
 * Closes the call bottom sheet and then opens email compose for an email option, passing its
 * address and its call/email arguments.
 */
package com.jalvolor.base.presentation.view.callsheet

import app.navigation.AppNavigator

internal class DismissAndCallCellularAction(
    private val onTriggerBottomSheet: (Boolean) -> Unit,
    private val navigator: AppNavigator,
    private val contact: CallSheetItem.EmailOption
) : () -> Unit {
    override fun invoke() = dismissAndCall()

    private fun dismissAndCall() {
        onTriggerBottomSheet(false)
        // The source is the same fixed label for every request.
        navigator.navigateToEmailCompose(
            email = contact.email,
            args = contact.callEmailArgs,
            source = "call bottom sheet"
        )
    }
}
