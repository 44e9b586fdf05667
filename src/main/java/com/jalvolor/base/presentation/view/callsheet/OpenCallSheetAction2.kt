/*
 * Click action that opens the filter screen from the given activity with the fixed context "call
 * bottom sheet"; it dismisses no sheet.
 */
package com.jalvolor.base.presentation.view.callsheet

import android.app.Activity
import app.navigation2.ScreenNavigator

internal class OpenCallSheetAction(
    private val navigator: ScreenNavigator,
    private val activity: Activity,
) : () -> Unit {
    override fun invoke() {
        navigator.openFilterScreen(
            activity = activity,
            openedFromContext = "call bottom sheet",
        )
    }
}
