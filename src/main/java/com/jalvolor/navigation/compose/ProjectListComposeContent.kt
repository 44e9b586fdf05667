/*
 * Shows the project list screen. It takes the activity, the nearest Kodein container and the
 * ViewModelStoreOwner from the composition, builds an AppNavigator, and resolves a view model
 * factory from the container. It uses that factory to get a ProjectListViewModel kept in the
 * owner's store. The navigator and view model are then passed through a Destination to
 * ProjectListCScreen.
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
import com.jalvolor.projects.presentation.projectlist.ProjectListCScreen
import com.jalvolor.projects.presentation.projectlist.ProjectListViewModel
import androidx.navigation.NavHostController
import org.kodein.di.direct
import app.router.screen.Screen
import app.theme.findActivity

class ProjectListComposeContent(
    private val navController: NavHostController,
    private val args: Screen,
) {

    @Composable
    fun Content() {
        val context = LocalContext.current
        // The cast throws ClassCastException when the activity is not an AppCompatActivity.
        val activity = context.findActivity() as AppCompatActivity
        val closestDI = localDI()
        val navigator = AppNavigator(activity, navController, closestDI)

        // The view model factory is looked up in the DI container by its generic type token
        val directDI = localDI().direct.directDI
        // generic() captures the full type KodeinViewModelFactory, including any type arguments,
        // as a Kodein TypeToken.
        val jvmTypeToken = generic<KodeinViewModelFactory>()

        // The null tag matches only an untagged binding, and the 'as' cast throws if the result is
        // not a ViewModelProvider.Factory.
        val factory = directDI.Instance(
            jvmTypeToken,
            null,
        ) as ViewModelProvider.Factory

        val owner = LocalViewModelStoreOwner.current
        // Without an owner this throws IllegalStateException, because the view model must be
        // scoped to some store.
        checkNotNull(owner) { "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner" }
        val extras: CreationExtras = if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }

        // Recompositions get the same ProjectListViewModel from the owner's store, and the factory
        // runs only on the first request.
        val viewModel = viewModel(
            modelClass = ProjectListViewModel::class,
            viewModelStoreOwner = owner,
            factory = factory,
            extras = extras,
        )

        val dependencies = Destination(navigator = navigator, viewmodel = viewModel, args = args)

        ProjectListCScreen(
            navigator = dependencies.navigator,
            viewModel = dependencies.viewmodel,
        )
    }
}
