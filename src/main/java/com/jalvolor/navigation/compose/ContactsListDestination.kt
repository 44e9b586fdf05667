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
 * Renders ContactsListContent for a Screen.ContactsList route inside a DI container built from
 * that route.
 */
class ContactsListDestination(
    private val diProvider: (Screen.ContactsList) -> DI.g_2,
    private val navController: o0_2,
) {

    @Composable
    fun renderDestination(animatedVisibilityScope: AnimatedContentScope, entry: NavBackStackEntry) {
        // Requires the entry to carry arguments of this route type.
        val screen: Screen.ContactsList = entry.toRoute<Screen.ContactsList>()
        val container = diProvider(screen).toComposeModule()
        Scaffold(diModule = container) {
            ContactsListContent(navController, screen).renderContent()
        }
    }
}
