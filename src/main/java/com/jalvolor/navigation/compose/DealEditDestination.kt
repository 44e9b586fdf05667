/*
 * Renders the calling-preferences screen. The entry is decoded as Screen.PreferencesCalling,
 * diProvider builds that route's module, and PreferencesScreenContent draws inside the resulting
 * subDI scope. Unlike the other destinations here, this class also receives a NavGraphBuilder, an
 * AnalyticsFacade and a second root NavHostController, and only passes them on to the content.
 */
package com.jalvolor.navigation.compose

import org.kodein.di.compose.subDI
import analytics.AnalyticsFacade
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.toRoute
import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import org.kodein.di.DI
import app.router.screen.Screen

class DealEditDestination(
    private val diProvider: (Screen.PreferencesCalling) -> DI.Module,
    private val navController: NavHostController,
    private val navGraphBuilder: NavGraphBuilder,
    private val analyticsFacade: AnalyticsFacade,
    private val rootNavController: NavHostController,
) {

    @Composable
    fun renderDestination(animatedVisibilityScope: AnimatedContentScope, entry: NavBackStackEntry) {
        val screen: Screen.PreferencesCalling = entry.toRoute<Screen.PreferencesCalling>()
        val container = getComposeModule(diProvider(screen))
        subDI(diBuilder = container) {
            PreferencesScreenContent(navController, screen, navGraphBuilder, analyticsFacade, rootNavController).Content()
        }
    }
}
