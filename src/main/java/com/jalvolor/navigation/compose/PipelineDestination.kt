/*
 * Decodes a Screen.Pipeline from the back stack entry, builds its DI module through diProvider and
 * composes PipelineContent inside that subDI, so the content's localDI() resolves route-specific
 * bindings on top of the parent's.
 */
package com.jalvolor.navigation.compose

import org.kodein.di.compose.subDI
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute
import androidx.navigation.NavHostController
import org.kodein.di.DI
import app.router.screen.Screen

class PipelineDestination(
    private val diProvider: (Screen.Pipeline) -> DI.Module,
    private val navController: NavHostController,
) {

    @Composable
    fun renderDestination(animatedVisibilityScope: AnimatedContentScope, entry: NavBackStackEntry) {
        val screen: Screen.Pipeline = entry.toRoute<Screen.Pipeline>()
        val container = getComposeModule(diProvider(screen))
        subDI(diBuilder = container) {
            // A new PipelineContent is built on each recomposition, and it keeps no state beyond
            // its two constructor values.
            PipelineContent(navController, screen).renderContent()
        }
    }
}
