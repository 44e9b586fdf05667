/*
 * Decodes the back stack entry into Screen.LinkingScreen and renders LinkingViewContent inside a
 * child DI scope built from the module that moduleProvider returns for that screen.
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

class LinkingDestination(private val moduleProvider: (screen: Screen) -> DI.Module, private val navController: NavController) {

    @Composable
    operator fun invoke(
        scope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry
    ) {
        val arguments = navBackStackEntry.toRoute<Screen.LinkingScreen>()
        // navController is typed NavController but is cast to NavHostController inside content, so
        // passing any other NavController throws ClassCastException when content composes.
        subDI(
            diBuilder = getComposeModule(moduleProvider(arguments)),
            content = {
                LinkingViewContent(navController = navController as NavHostController, screen = arguments)()
            }
        )
    }
}
