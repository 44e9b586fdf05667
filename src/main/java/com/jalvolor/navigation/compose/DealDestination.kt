package com.jalvolor.navigation.compose

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import app.kodein.lifecycle.Scaffold
import m2.NavBackStackEntry
import m2.NavController
import m2.toRoute
import org.kodein.di.DI
import app.router.screen.Screen

internal class DealDestination(
    private val diProvider: (Screen.DealDetails) -> DI.g_2,
    private val navController: NavController,
) {
    @Composable
    fun renderDestination(
        scope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
    ) {
        // The route is decoded from this back stack entry, so each entry carries its own
        // Screen.DealDetails arguments.
        val screen = navBackStackEntry.toRoute(Screen.DealDetails::class)

        // The DI module is built from the decoded screen, so its bindings can depend on this
        // entry's arguments.
        Scaffold.provideModule(
            composeModule = diProvider.invoke(screen).getComposeModuleFromModule(),
        ) {
            DealDetailContent(navController, screen)
        }
    }
}
