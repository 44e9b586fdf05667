/*
 * Opens the calling preferences screen with the source label "call bottom sheet".
 */
package com.jalvolor.base.presentation.view.callsheet

import app.navigation.AppNavigator
import app.router.screen.Screen

internal class OpenCallSheetAction(
    private val navigator: AppNavigator
) : () -> Unit {
    override fun invoke() = showBottomSheet()

    private fun showBottomSheet() {
        // Without a nav controller the click is ignored.
        val navController = navigator.navController ?: return
        Screen.PreferencesCalling("call bottom sheet").navigate(navController)
    }
}
