/*
 * Decodes the back stack entry into Screen.PreferencesNotification and renders PreferencesContent
 * inside a child DI scope built from that screen's module.
 */
package com.jalvolor.navigation.compose

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import org.kodein.di.DI
import org.kodein.di.compose.subDI
import app.router.screen.Screen

class PreferencesDestination2(
    private val moduleProvider: (screen: Screen) -> DI.Module,
    private val navController: NavHostController,
    private val secondNavController: NavController
) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        // moduleProvider gets the decoded route, so bindings can use its arguments.
        val arguments = navBackStackEntry.toRoute<Screen.PreferencesNotification>()
        // navController goes to the AppNavigator inside PreferencesContent, while
        // secondNavController, passed positionally as the third argument, is handed to
        // PreferencesNotificationCScreen.
        subDI(
            diBuilder = getComposeModule(moduleProvider(arguments)),
            content = {
                PreferencesContent(navController = navController, screen = arguments, secondNavController)()
            }
        )
    }
}
