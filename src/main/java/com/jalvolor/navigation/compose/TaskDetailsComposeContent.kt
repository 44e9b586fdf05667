/*
 * Shows the task details screen. It reads the activity, the nearest Kodein container and the
 * ViewModelStoreOwner from the composition, builds an AppNavigator, and resolves a view model
 * factory from the container. That factory supplies a TaskDetailsViewModel kept in the owner's
 * store. The navigator and view model are grouped in a Destination and handed to
 * ProjectTaskCScreen.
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
import com.jalvolor.projects.presentation.taskdetails.ProjectTaskCScreen
import com.jalvolor.projects.presentation.taskdetails.TaskDetailsViewModel
import androidx.navigation.NavHostController
import org.kodein.di.direct
import app.router.screen.Screen
import app.theme.findActivity

class TaskDetailsComposeContent(
    private val navController: NavHostController,
    private val args: Screen,
) {

    @Composable
    fun Content() {
        val context = LocalContext.current
        // The 'as' cast throws ClassCastException if the activity is not an AppCompatActivity.
        val activity = context.findActivity() as AppCompatActivity
        val closestDI = localDI()
        val navigator = AppNavigator(activity, navController, closestDI)

        // The view model factory is looked up in the DI container by its generic type token
        val directDI = localDI().direct.directDI
        // generic() records the full reified type KodeinViewModelFactory as a Kodein TypeToken for
        // the lookup below.
        val jvmTypeToken = generic<KodeinViewModelFactory>()

        // The lookup uses a null tag, so it matches the untagged binding, and the cast throws if
        // that instance is not a ViewModelProvider.Factory.
        val factory = directDI.Instance(
            jvmTypeToken,
            null,
        ) as ViewModelProvider.Factory

        val owner = LocalViewModelStoreOwner.current
        // A missing owner throws IllegalStateException here, before any view model is requested.
        checkNotNull(owner) { "No ViewModelStoreOwner was provided via LocalViewModelStoreOwner" }
        val extras: CreationExtras = if (owner is HasDefaultViewModelProviderFactory) {
            owner.defaultViewModelCreationExtras
        } else {
            CreationExtras.Empty
        }

        // The view model is reused from the owner's store across recompositions, and the factory
        // creates it only when it is absent.
        val viewModel = viewModel(
            modelClass = TaskDetailsViewModel::class,
            viewModelStoreOwner = owner,
            factory = factory,
            extras = extras,
        )

        val dependencies = Destination(navigator = navigator, viewmodel = viewModel, args = args)

        ProjectTaskCScreen(
            navigator = dependencies.navigator,
            viewModel = dependencies.viewmodel,
        )
    }
}
