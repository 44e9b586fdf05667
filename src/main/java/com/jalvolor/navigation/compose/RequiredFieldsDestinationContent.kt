/*
 * Renders the required-fields destination: Screen.RequiredFieldsScreen is decoded from the back
 * stack entry, the module moduleProvider returns for it becomes a child DI, and
 * RequiredFieldsScreenContent renders inside that DI.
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

class RequiredFieldsDestinationContent(
    private val moduleProvider: (Screen) -> DI.Module,
    private val navController: NavHostController
) {

    @Composable
    fun renderDestination(scope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        val screen = navBackStackEntry.toRoute<Screen.RequiredFieldsScreen>()
        // This child DI is what localDI() returns inside RequiredFieldsScreenContent.
        subDI(
            diBuilder = getComposeModule(moduleProvider(screen))
        ) {
            RequiredFieldsScreenContent(
                navController = navController,
                screen = screen
            ).renderScreen()
        }
    }
}
