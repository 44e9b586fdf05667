/*
 * Shows the stage picker for a StagePickerScreen route. The route object selects the DI module,
 * and the child container built from it supplies the navigator's container and the
 * KodeinViewModelFactory. StageSearchViewModel is then obtained from the current
 * ViewModelStoreOwner through that factory and passed with the navigator to the picker screen.
 * Every lookup runs inside the subDI block, where localDI() resolves against the route's module
 * rather than the parent.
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
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.deal.presentation.stage.StagePickerCScreen as StagePickerScreen
import com.jalvolor.deal.presentation.stage.StageSearchViewModel
import com.jalvolor.navigation.AppNavigator
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.type.generic

class DealStageDestination(
        private val moduleProvider: (Screen) -> DI.Module,
        private val navController: NavHostController,
) {
    @Composable
    fun Content(scope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        // The reified route type must match the one this entry was navigated with, or decoding
        // throws.
        val screen: Screen.StagePickerScreen = navBackStackEntry.toRoute<Screen.StagePickerScreen>()
        subDI(diBuilder = getComposeModule(moduleProvider.invoke(screen))) {

            val activity = LocalContext.current.findActivity() as AppCompatActivity
            // The navigator receives the child container, so any lookups it makes include the
            // stage picker bindings.
            val navigator = AppNavigator(activity, navController, localDI())
            val di = localDI().direct
            val container = di.directDI
            // Untagged lookup; a missing binding throws from Kodein before any ViewModel is
            // created.
            val factory = container.Instance(generic<KodeinViewModelFactory>(), null) as ViewModelProvider.Factory
            // Under a NavHost this owner is normally the back stack entry, so the ViewModel lives
            // as long as the entry stays on the back stack.
            val viewModelStoreOwner = LocalViewModelStoreOwner.current
                    ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")

            // Owners with default extras, such as a NavBackStackEntry carrying its arguments, pass
            // them on to the factory; other owners get CreationExtras.Empty.
            val extras = (viewModelStoreOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                    ?: CreationExtras.Empty

            val viewModel: StageSearchViewModel = androidx.lifecycle.viewmodel.compose.viewModel(
                    modelClass = StageSearchViewModel::class,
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

            StagePickerScreen(destination.navigator, destination.viewmodel)
        }
    }
}
