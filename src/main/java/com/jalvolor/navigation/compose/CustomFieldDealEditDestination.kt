/*
 * Decodes a Screen.DealEdit from the back stack entry and passes it to diProvider. DealEditContent
 * then renders inside the resulting subDI scope, where it also fetches an activity-scoped
 * CustomFieldViewModel.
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

class CustomFieldDealEditDestination(
    private val diProvider: (Screen.DealEdit) -> DI.Module,
    private val navController: NavHostController,
) {

    @Composable
    fun renderDestination(animatedVisibilityScope: AnimatedContentScope, entry: NavBackStackEntry) {
        // toRoute rebuilds the typed Screen.DealEdit from the entry's saved arguments.
        val screen: Screen.DealEdit = entry.toRoute<Screen.DealEdit>()
        val container = getComposeModule(diProvider(screen))
        subDI(diBuilder = container) {
            DealEditContent(navController, screen).renderContent()
        }
    }
}
