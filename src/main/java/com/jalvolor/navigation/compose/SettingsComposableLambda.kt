package com.jalvolor.navigation.compose

import androidx.compose.animation.d_2
import androidx.compose.runtime.Composable

import di.ProvideModule

import m2.A_2
import m2.o0_2
import m2.z_2

import org.kodein.di.DI

import app.router.screen.Screen

/**
 * The module for each destination is chosen per Screen by moduleProvider.
 */
class SettingsComposableLambda(
    private val moduleProvider: (Screen) -> DI.g_2,
    private val navController: o0_2,
) {

    @Composable
    fun SettingsComposable(scope: d_2, navBackStackEntry: z_2) {
        // The cast throws ClassCastException when the entry's route is not a Screen.
        val screen = A_2.a(navBackStackEntry, Screen.NotificationPushSettingsScreen::class) as Screen
        // The module is built from this route's screen before the content runs.
        ProvideModule(
            module = getComposeModuleFromModule(moduleProvider(screen)),
            content = {
                SettingsContentLambda(navController, screen).SettingsContent()
            },
        )
    }
}
