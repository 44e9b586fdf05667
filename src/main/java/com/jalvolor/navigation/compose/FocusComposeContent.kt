/*
 * Shows the Focus screen by reading the hosting activity, the nearest Kodein container and the
 * ViewModelStoreOwner from the composition. It builds an AppNavigator, resolves the view model
 * factory from the container, and gets a FocusViewModel scoped to the owner. These values are
 * bundled with the screen arguments in a Destination and passed to FocusCScreen.
 */
package com.jalvolor.navigation.compose

import org.kodein.type.generic
import org.kodein.di.compose.localDI
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.focus.presentation.compose.FocusCScreen
import com.jalvolor.focus.presentation.viewmodel.FocusViewModel
import com.jalvolor.navigation.AppNavigator
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import org.kodein.di.direct
import app.router.screen.Screen
import app.theme.findActivity

class FocusComposeContent(
    private val navController: NavHostController,
    private val args: Screen,
) {

    @Composable
    fun Content() {
        val context = LocalContext.current
        // The 'as' cast throws ClassCastException when the found activity is not an
        // AppCompatActivity.
        val activity = context.findActivity() as AppCompatActivity
        val closestDI = localDI()
        // Content does not remember the navigator, so a new AppNavigator is built each time it
        // composes.
        val navigator = AppNavigator(activity, navController, closestDI)

        // The view model factory is looked up in the DI container by its generic type token
        val directDI = localDI().direct.directDI
        // The factory is looked up by its type, KodeinViewModelFactory.
        val jvmTypeToken = generic<KodeinViewModelFactory>()

        // A null tag selects the untagged binding, and the 'as' cast throws if the bound instance
        // is not a ViewModelProvider.Factory.
        val factory = directDI.Instance(
            jvmTypeToken,
            null,
        ) as ViewModelProvider.Factory

        val owner = LocalViewModelStoreOwner.current
        checkNotNull(owner) { "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner" }
        // Activities, fragments and back stack entries supply their default extras, and any other
        // owner gets empty extras.
        val extras: CreationExtras = if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }

        // Returns the FocusViewModel already held in the owner's store under the default key, and
        // asks the factory only when there is none yet.
        val viewModel = viewModel(
            modelClass = FocusViewModel::class,
            viewModelStoreOwner = owner,
            factory = factory,
            extras = extras,
        )

        val dependencies = Destination(navigator = navigator, viewmodel = viewModel, args = args)

        FocusCScreen(
            navigator = dependencies.navigator,
            viewModel = dependencies.viewmodel,
        )
    }
}
