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
 * Renders DealEditContent for a Screen.DealEdit route; the DI container is built from the decoded
 * route, so each entry gets one matching its arguments.
 */
class CustomFieldDealEditDestination(
    private val diProvider: (Screen.DealEdit) -> DI.g_2,
    private val navController: o0_2,
) {

    @Composable
    fun renderDestination(animatedVisibilityScope: AnimatedContentScope, entry: NavBackStackEntry) {
        val screen: Screen.DealEdit = entry.toRoute<Screen.DealEdit>()
        val container = diProvider(screen).toComposeModule()
        Scaffold(diModule = container) {
            DealEditContent(navController, screen).renderContent()
        }
    }
}
