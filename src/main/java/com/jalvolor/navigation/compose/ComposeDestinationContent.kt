/*
 * Renders the email-detail destination: it reads the Screen.EmailDetail arguments from the back
 * stack entry, builds a child DI from the module moduleProvider returns for that screen, and
 * renders ComposeScreenContent inside it.
 */
package com.jalvolor.navigation.compose

import org.kodein.di.compose.subDI
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import app.router.screen.Screen
import org.kodein.di.DI

class ComposeDestinationContent(
    private val moduleProvider: (Screen) -> DI.Module,
    private val navController: NavHostController
) {

    @Composable
    fun renderDestination(scope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        val screen = navBackStackEntry.toRoute<Screen.EmailDetail>()
        // The module's bindings reach the content through LocalDI only inside this block.
        subDI(
            diBuilder = getComposeModule(moduleProvider(screen))
        ) {
            ComposeScreenContent(
                navController = navController,
                screen = screen
            ).renderScreen()
        }
    }
}
