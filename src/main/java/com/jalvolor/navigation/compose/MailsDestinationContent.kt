/*
 * Renders the email-list destination: the Screen.EmailList arguments are decoded from the back
 * stack entry, the module moduleProvider returns for them becomes a child DI, and
 * MailsScreenContent renders within that DI.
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

internal class MailsDestinationContent(
    private val moduleProvider: (Screen) -> DI.Module,
    private val navController: NavHostController
) {

    @Composable
    fun renderDestination(scope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        val screen = navBackStackEntry.toRoute<Screen.EmailList>()
        // MailsScreenContent resolves its factory and navigator DI from this child DI through
        // localDI().
        subDI(
            diBuilder = getComposeModule(moduleProvider(screen))
        ) {
            MailsScreenContent(
                navController = navController,
                screen = screen
            ).renderScreen()
        }
    }
}
