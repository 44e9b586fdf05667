/*
 * Renders the activity list route. The typed route is read from the back stack entry, and the
 * module supplied for that route builds a child Kodein container. A navigator and a ViewModel
 * factory are resolved from that container, and the factory is used to fetch the ViewModel from
 * the current ViewModelStoreOwner. Both the navigator and the factory must be obtained inside the
 * subDI block, because only there does localDI() return the child container.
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
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import app.router.screen.Screen
import app.theme.findActivity
import com.jalvolor.activity.presentation.list.ActivityListViewModel
import com.jalvolor.activity.presentation.list.ActivityListViewModel2
import com.jalvolor.activity.presentation.list.PdActivityListCScreen
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.navigation.AppNavigator
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.type.generic

class ActivityListDestination(
        private val moduleProvider: (Screen) -> DI.Module,
        private val navController: NavHostController,
) {


    @Composable
    fun Content(scope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        // Decodes the entry's arguments into the typed route; this fails at runtime if the entry
        // belongs to a different route type.
        val screen: Screen.ActivityList = navBackStackEntry.toRoute<Screen.ActivityList>()
        // Everything inside resolves from the module built for this route, so localDI() below is
        // scoped to it.
        subDI(diBuilder = getComposeModule(moduleProvider(screen))) {

            // Throws ClassCastException when the context's activity is not an AppCompatActivity.
            val activity: AppCompatActivity = LocalContext.current.findActivity() as AppCompatActivity
            val navigator = AppNavigator(activity, navController, localDI())
            val di = localDI().direct

            val container = di.directDI
            // Resolves the untagged KodeinViewModelFactory binding; Kodein throws if nothing is
            // bound, and the cast fails if the bound object is not a ViewModelProvider.Factory.
            val factory = container.Instance(generic<KodeinViewModelFactory>(), null) as ViewModelProvider.Factory


            val viewModelStoreOwner = LocalViewModelStoreOwner.current
                    ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")

            val extras =
                (viewModelStoreOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                    ?: CreationExtras.Empty

            // With a null key the ViewModel is cached in the owner's store by class, so
            // recompositions reuse one instance and the factory runs only on first creation.
            val viewModel = androidx.lifecycle.viewmodel.compose.viewModel(
                modelClass = ActivityListViewModel2::class,
                viewModelStoreOwner = viewModelStoreOwner,
                key = null,
                factory = factory,
                extras = extras
            )
            val destination = Destination(navigator, viewModel, screen)
            PdActivityListCScreen(destination.navigator, destination.viewmodel)

        }

    }
}
