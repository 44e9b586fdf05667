/*
 * Decodes the back stack entry into Screen.PreferencesTheme and renders ScopedViewModelContent
 * inside a child DI scope built from that screen's module.
 */
package com.jalvolor.navigation.compose

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import org.kodein.di.DI
import org.kodein.di.compose.subDI
import app.router.screen.Screen

class ScopedDestination(
        private val moduleProvider: (screen: Screen) -> DI.Module,
        private val navController: NavController,
        private val storeOwner: ViewModelStoreOwner?
) {

    @Composable
    operator fun invoke(
            scope: AnimatedContentScope,
            navBackStackEntry: NavBackStackEntry
    ) {
        val arguments = navBackStackEntry.toRoute<Screen.PreferencesTheme>()
        // The cast of navController to NavHostController runs when content composes and throws
        // ClassCastException for any other NavController; a null storeOwner is passed through and
        // rejected later by checkNotNull.
        subDI(
                diBuilder = getComposeModule(moduleProvider(arguments)),
                content = {
                    ScopedViewModelContent(navController = navController as NavHostController, storeOwner = storeOwner, screen = arguments)()
                }
        )
    }
}
