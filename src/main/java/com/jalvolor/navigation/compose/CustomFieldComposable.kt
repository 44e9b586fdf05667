/*
 * Shows the custom field details screen for a back stack entry. The route is decoded into
 * Screen.CustomFieldDetails, and a module built from it is installed as a child DI. Inside that
 * child, the content builds an AppNavigator, resolves the view model factory, and obtains a
 * CustomFieldViewModel and an AddressInputViewModel for the screen. Every localDI() call happens
 * inside subDI's content, so each lookup sees the route-specific bindings as well as the parent's.
 */
package com.jalvolor.navigation.compose

import org.kodein.type.generic
import org.kodein.di.compose.subDI
import org.kodein.di.compose.localDI
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.base.presentation.view.googleplaces.AddressInputViewModel
import com.jalvolor.customfield.compose.CustomFieldDetailsCScreen as CustomFieldDetailsScreen
import com.jalvolor.customfield.compose.CustomFieldViewModel
import com.jalvolor.navigation.AppNavigator
import org.kodein.di.compose.localDI
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import org.kodein.di.DI
import org.kodein.di.direct
import app.router.screen.Screen
import app.theme.findActivity

/**
 * createModule turns the decoded route into the DI module for this destination, so each visit gets
 * bindings built from its own arguments.
 */
class CustomFieldComposable(
    private val navController: NavHostController,
    private val createModule: (Screen.CustomFieldDetails) -> DI.Module,
) {

    /**
     * Both view models are keyed by their class in the same store owner, so they exist side by
     * side and are reused across recompositions of this entry.
     */
    @Composable
    fun showDestination(scope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        // toRoute decodes the entry's stored arguments into the type-safe route. It must run
        // before subDI because the module is built from it.
        val relatedListArgs = navBackStackEntry.toRoute<Screen.CustomFieldDetails>()
        // Both factories are looked up with the KodeinViewModelFactory type and a null tag. That means one
        // binding in this module has to produce both CustomFieldViewModel and
        // AddressInputViewModel.
        subDI(
            diBuilder = getComposeModule(createModule(relatedListArgs)),
            content = {
                val context = LocalContext.current
                val activity = context.findActivity() as AppCompatActivity
                val diComposition = localDI()

                val navigator = AppNavigator(activity, navController, diComposition)

                // View model factory bound in the DI container
                val vmFactory = localDI()
                    .direct
                    .directDI
                    .Instance(
                        generic<KodeinViewModelFactory>(),
                        null
                    ) as ViewModelProvider.Factory
                val viewModel = viewModel<CustomFieldViewModel>(factory = vmFactory)
                val destinationScope = Destination(navigator, viewModel, relatedListArgs)

                val addressVmFactory = localDI()
                    .direct
                    .directDI
                    .Instance(
                        generic<KodeinViewModelFactory>(),
                        null
                    ) as ViewModelProvider.Factory

                val addressInputViewModel = viewModel<AddressInputViewModel>(factory = addressVmFactory)
                CustomFieldDetailsScreen(
                    navigator = destinationScope.navigator,
                    viewModel = destinationScope.viewmodel,
                    viewModelPlaces = addressInputViewModel
                )
            }
        )
    }
}
