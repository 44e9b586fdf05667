/*
 * Shows the project details screen. It reads the activity, the nearest Kodein container and the
 * ViewModelStoreOwner from the composition, builds an AppNavigator, and resolves the view model
 * factory from the container. It then gets a ProjectDetailsViewModel stored in that owner. The
 * navigator and view model are grouped in a Destination with the screen arguments and handed to
 * ProjectDetailsCScreen.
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
import com.jalvolor.navigation.AppNavigator
import com.jalvolor.projects.presentation.projectdetails.ProjectDetailsCScreen
import com.jalvolor.projects.presentation.projectdetails.ProjectDetailsViewModel
import androidx.navigation.NavHostController
import org.kodein.di.direct
import app.router.screen.Screen
import app.theme.findActivity

class ProjectDetailsComposeContent(
    private val navController: NavHostController,
    private val args: Screen,
) {

    @Composable
    fun Content() {
        val context = LocalContext.current
        // The 'as' cast throws ClassCastException unless the found activity is an
        // AppCompatActivity.
        val activity = context.findActivity() as AppCompatActivity
        val closestDI = localDI()

        // The navigator is rebuilt on every composition of Content, because it is not wrapped in
        // remember.
        val navigator = AppNavigator(activity, navController, closestDI)

        // The view model factory is looked up in the DI container by its generic type token
        val directDI = localDI().direct.directDI
        // The factory is looked up by its type, KodeinViewModelFactory.
        val jvmTypeToken = generic<KodeinViewModelFactory>()

        // This looks up the untagged binding, since the tag is null; a bound instance that is not
        // a ViewModelProvider.Factory makes the cast throw.
        val factory = directDI.Instance(
            jvmTypeToken,
            null,
        ) as ViewModelProvider.Factory

        val owner = LocalViewModelStoreOwner.current
        checkNotNull(owner) { "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner" }
        // Owners that provide default creation extras pass them to the factory, and other owners
        // pass CreationExtras.Empty.
        val extras: CreationExtras = if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }

        // Gives back the existing ProjectDetailsViewModel from the owner's store when one exists,
        // and creates one through the factory only otherwise.
        val viewModel = viewModel(
            modelClass = ProjectDetailsViewModel::class,
            viewModelStoreOwner = owner,
            factory = factory,
            extras = extras,
        )

        val dependencies = Destination(navigator = navigator, viewmodel = viewModel, args = args)

        ProjectDetailsCScreen(
            navigator = dependencies.navigator,
            viewModel = dependencies.viewmodel,
        )
    }
}
