/*
 * Decodes a Screen.ContactsList from the back stack entry and asks diProvider for a module built
 * from it. It then composes ContactsListContent inside a subDI scope made from that module, so the
 * content's localDI() lookups see these route bindings on top of the parent's.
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

class ContactsListDestination(
    private val diProvider: (Screen.ContactsList) -> DI.Module,
    private val navController: NavHostController,
) {

    @Composable
    fun renderDestination(animatedVisibilityScope: AnimatedContentScope, entry: NavBackStackEntry) {
        val screen: Screen.ContactsList = entry.toRoute<Screen.ContactsList>()
        // diProvider receives the decoded route, so the module it returns can bind values taken
        // from it.
        val container = getComposeModule(diProvider(screen))
        subDI(diBuilder = container) {
            ContactsListContent(navController, screen).renderContent()
        }
    }
}
