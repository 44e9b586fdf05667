package com.jalvolor.navigation.compose

import androidx.compose.animation.d_2
import androidx.compose.runtime.Composable

import com.jalvolor.preferences.presentation.ui.XiaomiInstructionsScreen

import m2.A_2
import m2.z_2

import app.router.screen.Screen

class PreferenceScreenComposable {

    @Composable
    fun PreferenceScreen(scope: d_2, navBackStackEntry: z_2) {
        // The cast throws ClassCastException when the entry is not of this screen type.
        val screen = A_2.a(navBackStackEntry, Screen.XiaomiInstructions::class) as Screen.XiaomiInstructions
        // This screen takes no arguments from the route.
        XiaomiInstructionsScreen()
    }
}
