/*
 * Renders the linked people destination for a Screen.PeopleList route. The route is decoded from
 * the back stack entry and passed to moduleProvider, and the module it returns is layered into a
 * child DI. Inside that scope a navigator and a LinkedPeopleViewModel are built from the child DI,
 * paired with the route in a Destination, and handed to LinkedPeopleScreen.
 */
package com.jalvolor.navigation.compose

import org.kodein.di.compose.subDI
import org.kodein.di.compose.localDI
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.navigation.AppNavigator
import com.jalvolor.organization.presentation.details.linkedpeople.LinkedPeopleScreen
import com.jalvolor.organization.presentation.details.linkedpeople.LinkedPeopleViewModel
import app.theme.findActivity
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import app.router.screen.Screen

internal class LinkedPeopleDestination(private val moduleProvider: (Screen.PeopleList) -> DI.Module, private val navController: NavHostController) {

    @Composable
    fun renderDestination(scope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        val screen = navBackStackEntry.toRoute<Screen.PeopleList>()

        // Each localDI() call inside this lambda yields the child container, so the navigator and
        // the factory both see the route-specific bindings.
        subDI(diBuilder = getComposeModule(moduleProvider(screen))) {
            val activity = LocalContext.current.findActivity() as AppCompatActivity
            val navigator = AppNavigator(activity, navController, localDI())
            // The ViewModel factory is resolved from the DI container of this destination
            val factory: ViewModelProvider.Factory = localDI().direct.instance<ViewModelFactory>()
            // The factory is used only when the current ViewModelStoreOwner has no
            // LinkedPeopleViewModel yet. Later recompositions reuse the existing instance, even if
            // the DI would now supply a different factory.
            val vm: LinkedPeopleViewModel = viewModel(factory = factory)
            val destination = Destination(navigator, vm, screen)

            LinkedPeopleScreen(
                navigator = destination.navigator,
                viewmodel = destination.viewmodel
            )
        }
    }
}
