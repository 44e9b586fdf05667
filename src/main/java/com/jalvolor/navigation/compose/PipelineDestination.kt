package com.jalvolor.navigation.compose

import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute
import app.kodein.lifecycle.Scaffold
import m2.o0_2
import org.kodein.di.DI
import app.router.screen.Screen

/**
 * Renders PipelineContent for a Screen.Pipeline route; the DI container is created from the
 * decoded route before composing it.
 */
class PipelineDestination(
    private val diProvider: (Screen.Pipeline) -> DI.g_2,
    private val navController: o0_2,
) {

    @Composable
    fun renderDestination(animatedVisibilityScope: AnimatedContentScope, entry: NavBackStackEntry) {
        val screen: Screen.Pipeline = entry.toRoute<Screen.Pipeline>()
        val container = diProvider(screen).toComposeModule()
        Scaffold(diModule = container) {
            PipelineContent(navController, screen).renderContent()
        }
    }
}
