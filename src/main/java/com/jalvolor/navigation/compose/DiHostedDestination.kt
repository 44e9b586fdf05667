/*
 * Renders the business card destination by decoding its typed Screen.BusinessCard route from the
 * back stack entry and showing BusinessCardScreenContent inside a child DI scope built for that
 * route.
 */
package com.jalvolor.navigation.compose

import org.kodein.di.compose.subDI
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import org.kodein.di.DI
import app.router.screen.Screen

internal class DiHostedDestination(private val moduleProvider: (Screen.BusinessCard) -> DI.Module, private val navController: NavHostController) {

    @Composable
    fun renderDestination(scope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        val screen = navBackStackEntry.toRoute<Screen.BusinessCard>()

        // The module that moduleProvider returns for this route goes into a child of the current
        // DI, so the content sees parent and route bindings together.
        subDI(diBuilder = getComposeModule(moduleProvider(screen))) { BusinessCardScreenContent(navController, screen).show() }
    }
}
