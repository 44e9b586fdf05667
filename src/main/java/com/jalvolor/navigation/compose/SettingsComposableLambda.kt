/*
 * Entry point for the push notification settings destination. The route is decoded as
 * Screen.NotificationPushSettingsScreen and handed to moduleProvider, which returns that screen's
 * DI module. A child Kodein scope built from the module wraps SettingsContentLambda, so the view
 * model factory and the other lookups there come from that child scope.
 */
package com.jalvolor.navigation.compose

import androidx.navigation.toRoute
import org.kodein.di.compose.subDI
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable


import androidx.navigation.NavHostController
import androidx.navigation.NavBackStackEntry

import org.kodein.di.DI

import app.router.screen.Screen

class SettingsComposableLambda(
    private val moduleProvider: (Screen) -> DI.Module,
    private val navController: NavHostController,
) {

    @Composable
    fun SettingsComposable(scope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        val screen = navBackStackEntry.toRoute<Screen.NotificationPushSettingsScreen>() as Screen
        subDI(
            diBuilder = getComposeModule(moduleProvider(screen)),
            content = {
                SettingsContentLambda(navController, screen).SettingsContent()
            },
        )
    }
}
