/*
 * Hosts the preferences screen for the MoreScreen route. The route picks the DI module, subDI
 * layers it over the parent container, and the KodeinViewModelFactory is resolved from the result
 * to produce PreferencesViewModel in the current ViewModelStoreOwner. An AppNavigator built on the
 * same child container is passed with the ViewModel to MoreCScreen, so both share the route's
 * bindings.
 */
package com.jalvolor.navigation.compose

import org.kodein.di.compose.subDI
import org.kodein.di.compose.localDI
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import app.router.screen.Screen
import app.theme.findActivity
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.navigation.AppNavigator
import com.jalvolor.preferences.presentation.viewmodel.PreferencesViewModel
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.type.generic

class PreferencesDestination(
        private val moduleProvider: (Screen) -> DI.Module,
        private val navController: NavHostController,
) {
    @Composable
    fun Content(scope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        // toRoute throws when the entry was not created for MoreScreen.
        val screen: Screen.MoreScreen = navBackStackEntry.toRoute<Screen.MoreScreen>()
        subDI(diBuilder = getComposeModule(moduleProvider.invoke(screen))) {

            val activity = LocalContext.current.findActivity() as AppCompatActivity
            // Uses the child container from subDI, not the parent one.
            val navigator = AppNavigator(activity, navController, localDI())
            val di = localDI().direct
            val container = di.directDI
            // Kodein throws if no untagged KodeinViewModelFactory is bound.
            val factory = container.Instance(generic<KodeinViewModelFactory>(), null) as ViewModelProvider.Factory
            val viewModelStoreOwner = LocalViewModelStoreOwner.current
                    ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")

            // Falls back to CreationExtras.Empty for owners that do not implement
            // HasDefaultViewModelProviderFactory.
            val extras = (viewModelStoreOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                    ?: CreationExtras.Empty

            // On the first call the factory is invoked with the extras above; afterwards the
            // instance stored in the owner is returned.
            val viewModel: PreferencesViewModel = androidx.lifecycle.viewmodel.compose.viewModel(
                    modelClass = PreferencesViewModel::class,
                    viewModelStoreOwner = viewModelStoreOwner,
                    key = null,
                    factory = factory,
                    extras = extras
            )

            val destination = Destination(
                    navigator = navigator,
                    viewmodel = viewModel,
                    args = screen
            )

            // Only the navigator and ViewModel from the destination reach MoreCScreen.
            com.jalvolor.preferences.presentation.compose.MoreCScreen(destination.navigator, destination.viewmodel)
        }
    }
}
