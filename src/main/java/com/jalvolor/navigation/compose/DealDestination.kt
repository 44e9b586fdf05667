/*
 * Shows the deal details destination by decoding Screen.DealDetails from the back stack entry and
 * using it to pick the DI module for a child container that wraps DealDetailContent.
 */
package com.jalvolor.navigation.compose

import org.kodein.di.compose.subDI
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.toRoute
import org.kodein.di.DI
import app.router.screen.Screen

internal class DealDestination(
    private val diProvider: (Screen.DealDetails) -> DI.Module,
    private val navController: NavController,
) {
    @Composable
    fun renderDestination(
        scope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
    ) {
        val screen = navBackStackEntry.toRoute<Screen.DealDetails>()

        // The child container lasts only for this block's composition, so the screen-specific
        // bindings are seen only by DealDetailContent.
        subDI(
            diBuilder = getComposeModule(diProvider.invoke(screen)),
        ) {
            DealDetailContent(navController, screen)
        }
    }
}
