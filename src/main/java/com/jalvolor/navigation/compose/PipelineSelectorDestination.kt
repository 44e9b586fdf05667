/*
 * Renders the pipeline selector destination. It reads the typed Screen.PipelineSelector route from
 * the back stack entry and builds a child DI from the module that moduleProvider gives for that
 * route. In that scope it creates an AppNavigator and a PipelineSelectorViewModel, pairs them with
 * the route in a Destination, and passes both to PipelineSelectorScreen as composeNavigator and
 * viewModel.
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
import com.jalvolor.commonfeatures.pipelineselector.PipelineSelectorScreen
import com.jalvolor.commonfeatures.pipelineselector.PipelineSelectorViewModel
import com.jalvolor.navigation.AppNavigator
import app.theme.findActivity
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import app.router.screen.Screen

class PipelineSelectorDestination(private val moduleProvider: (Screen.PipelineSelector) -> DI.Module, private val navController: NavHostController) {

    @Composable
    fun renderDestination(scope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        val screen = navBackStackEntry.toRoute<Screen.PipelineSelector>()

        // subDI extends the current DI with the route's module, and the lambda below reads that
        // child container through localDI().
        subDI(diBuilder = getComposeModule(moduleProvider(screen))){
            // The activity found from the local context must be an AppCompatActivity, because the
            // cast fails for any other type.
            val activity = LocalContext.current.findActivity() as AppCompatActivity
            val navigator = AppNavigator(activity, navController, localDI())
            // The ViewModel factory is resolved from the DI container of this destination
            val factory: ViewModelProvider.Factory = localDI().direct.instance<ViewModelFactory>()
            // The view model is keyed to the current ViewModelStoreOwner, so the factory runs only
            // the first time it is requested there.
            val vm: PipelineSelectorViewModel = viewModel(factory = factory)
            val destination = Destination(navigator, vm, screen)

            PipelineSelectorScreen(
                composeNavigator = destination.navigator,
                viewModel = destination.viewmodel
            )
        }

    }
}
