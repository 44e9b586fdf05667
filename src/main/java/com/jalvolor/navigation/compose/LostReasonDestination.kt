/*
 * Shows the lost-reason route. Show decodes the back stack entry into Screen.LostReason, asks
 * moduleFactory for that route's module and composes everything inside a subDI built from it.
 * Because of that ordering, localDI() within the block returns the child container, so both the
 * AppNavigator and the view model factory come from the route-specific bindings.
 * LostReasonViewModel is obtained from the current ViewModelStoreOwner, wrapped with the navigator
 * and route in a Destination, and passed to the lost-reason composable.
 */
package com.jalvolor.navigation.compose

import org.kodein.type.generic
import androidx.navigation.toRoute
import org.kodein.di.compose.localDI
import org.kodein.di.direct
import org.kodein.di.compose.subDI
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.deal.presentation.lostreason.LostReasonViewModel
import com.jalvolor.deal.presentation.lostreason.ChooseLostReasonCScreen as chooseLostReasonScreen
import com.jalvolor.navigation.AppNavigator
import androidx.navigation.NavHostController
import org.kodein.di.DI
import app.router.screen.Screen
import app.theme.findActivity

/**
 * Both constructor values are used only inside Show: moduleFactory once per route decode, and
 * navController by the navigator.
 */
class LostReasonDestination(
    private val moduleFactory: (Screen) -> DI.Module,
    private val navController: NavHostController,
) {
    @Composable
    fun Show(scope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        // The route is decoded from the entry's stored arguments into the typed Screen.LostReason.
        val args = navBackStackEntry.toRoute<Screen.LostReason>()
        subDI(diBuilder = getComposeModule(moduleFactory(args))) {
            // This throws if the activity found is not an AppCompatActivity.
            val activity = LocalContext.current.findActivity() as AppCompatActivity
            val navigator = AppNavigator(
                context = activity,
                navController = navController,
                di = localDI(),
            )

            // The view model factory is resolved from DI by its generic type token
            val di = localDI().direct.directDI
            val typeToken = generic<KodeinViewModelFactory>()

            // Kodein throws if no untagged KodeinViewModelFactory binding is reachable, and the
            // cast throws if the instance is not a ViewModelProvider.Factory.
            val factory: ViewModelProvider.Factory = di
                .Instance(typeToken, null) as ViewModelProvider.Factory

            // Composing this outside any ViewModelStoreOwner fails here with the given message.
            val viewModelStoreOwner = checkNotNull(LocalViewModelStoreOwner.current) {
                "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner"
            }
            // The owner's default creation extras go to the factory when the owner provides them,
            // which a NavBackStackEntry does; otherwise the extras are empty.
            val destination = Destination(
                navigator = navigator,
                viewmodel = viewModel(
                    modelClass = LostReasonViewModel::class,
                    viewModelStoreOwner = viewModelStoreOwner,
                    key = null,
                    factory = factory,
                    extras = if (viewModelStoreOwner is HasDefaultViewModelProviderFactory)
                        viewModelStoreOwner.defaultViewModelCreationExtras
                    else
                        CreationExtras.Empty,
                ),
                args = args,
            )
            chooseLostReasonScreen(destination.navigator, destination.viewmodel)
        }
    }
}
