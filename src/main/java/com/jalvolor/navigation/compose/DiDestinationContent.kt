/*
 * Renders the email-templates destination: it decodes Screen.EmailTemplates from the back stack
 * entry, builds a child DI from the module moduleProvider gives for it, and calls
 * EmailTemplatesContent.renderContent inside that DI.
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

internal class DiDestinationContent(
    private val moduleProvider: (Screen) -> DI.Module,
    private val navController: NavHostController,
) {

    @Composable
    fun renderDestination(scope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        val screen = navBackStackEntry.toRoute<Screen.EmailTemplates>()
        // The content sees the child DI's bindings only within this lambda.
        subDI(
            diBuilder = getComposeModule(moduleProvider(screen))
        ) {
            EmailTemplatesContent(navController, screen).renderContent()
        }
    }
}
