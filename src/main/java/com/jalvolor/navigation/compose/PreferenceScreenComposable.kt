/*
 * Shows the Xiaomi instructions destination. The back stack entry is decoded as
 * Screen.XiaomiInstructions, but XiaomiInstructionsScreen is called without any value from it.
 */
package com.jalvolor.navigation.compose

import androidx.navigation.toRoute
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable

import com.jalvolor.preferences.presentation.ui.XiaomiInstructionsScreen

import androidx.navigation.NavBackStackEntry

import app.router.screen.Screen

class PreferenceScreenComposable {

    @Composable
    fun PreferenceScreen(scope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        val screen = navBackStackEntry.toRoute<Screen.XiaomiInstructions>() as Screen.XiaomiInstructions
        XiaomiInstructionsScreen()
    }
}
