/*
 * Click callback that finds the activity hosting the given context with findActivity and finishes
 * it through the navigator's nav controller.
 */
package com.jalvolor.deal.presentation.detail.view

import android.content.Context
import app.navigation.AppNavigator
import com.jalvolor.uikit.compose.finishActivity
import app.theme.findActivity

internal class CopyDealLinkAction(
    private val navigator: AppNavigator,
    private val context: Context,
) : () -> Unit {
    override fun invoke() {
        navigator.navController.finishActivity(context.findActivity())
    }
}
