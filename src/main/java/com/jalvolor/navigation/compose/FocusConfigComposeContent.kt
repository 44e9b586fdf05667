/*
 * Shows the focus configuration screen using the same steps as the Focus destination. It finds the
 * activity, builds an AppNavigator over the nav controller and the nearest Kodein container, and
 * resolves a view model factory from that container. It then gets a FocusConfigViewModel scoped to
 * the current ViewModelStoreOwner, which must be present, and passes the navigator and view model
 * to the aliased FocusConfigScreen.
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
import com.jalvolor.focus.presentation.compose.FocusConfigCScreen as FocusConfigScreen
import com.jalvolor.focus.presentation.viewmodel.FocusConfigViewModel
import com.jalvolor.navigation.AppNavigator
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import org.kodein.di.direct
import app.router.screen.Screen
import app.theme.findActivity

class FocusConfigComposeContent(
    private val navController: NavHostController,
    private val args: Screen,
) {

    @Composable
    fun Content() {
        val context = LocalContext.current
        // The cast fails with ClassCastException for any activity that is not an
        // AppCompatActivity.
        val activity = context.findActivity() as AppCompatActivity
        val closestDI = localDI()
        val navigator = AppNavigator(activity, navController, closestDI)

        // The view model factory is looked up in the DI container by its generic type token
        val directDI = localDI().direct.directDI
        // The factory is looked up by its type, KodeinViewModelFactory.
        val jvmTypeToken = generic<KodeinViewModelFactory>()

        // The factory is resolved before the view model is requested, because viewModel needs it
        // whenever no instance exists yet; a null tag means the untagged binding.
        val factory = directDI.Instance(
            jvmTypeToken,
            null,
        ) as ViewModelProvider.Factory

        val owner = LocalViewModelStoreOwner.current
        // A missing owner throws IllegalStateException with this message, so the code below can
        // use a non-null owner.
        checkNotNull(owner) { "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner" }
        val extras: CreationExtras = if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }

        // Because the instance is kept in the owner's ViewModelStore, recompositions reuse it
        // rather than calling the factory again.
        val viewModel = viewModel(
            modelClass = FocusConfigViewModel::class,
            viewModelStoreOwner = owner,
            factory = factory,
            extras = extras,
        )

        val dependencies = Destination(navigator = navigator, viewmodel = viewModel, args = args)

        FocusConfigScreen(
            navigator = dependencies.navigator,
            viewModel = dependencies.viewmodel,
        )
    }
}
