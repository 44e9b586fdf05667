/*
 * Shows the required-fields form from the DI the caller provides through LocalDI. It resolves
 * KodeinViewModelFactory, obtains a RequiredFieldsViewModel and a PlacesSearchViewModel through
 * it, and wraps the first with an AppNavigator and the route screen in a Destination.
 * requiredFieldsScreen then receives the navigator, that view model and the places view model.
 */
package com.jalvolor.navigation.compose

import org.kodein.di.compose.localDI
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import app.router.screen.Screen
import app.theme.findActivity
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.base.presentation.view.googleplaces.PlacesSearchViewModel
import com.jalvolor.commonfeatures.requiredfields.RequiredFieldsViewModel
import com.jalvolor.commonfeatures.requiredfields.requiredFieldsScreen
import com.jalvolor.navigation.AppNavigator
import org.kodein.di.direct
import org.kodein.di.instance

internal class RequiredFieldsScreenContent(
    private val navController: NavHostController,
    private val screen: Screen
) {

    @Composable
    @Suppress("LongMethod")
    fun renderScreen() {
        // The cast fails unless the hosting activity is an AppCompatActivity.
        val activity = LocalContext.current.findActivity() as AppCompatActivity
        val localDI = localDI()
        val appNavigator = AppNavigator(activity, navController, localDI)

        val viewModelFactory = localDI().direct.instance<KodeinViewModelFactory>()

        // Created through the KodeinViewModelFactory factory. The factory only runs if this owner holds no
        // RequiredFieldsViewModel yet.
        val viewModel = viewModel<RequiredFieldsViewModel>(
            factory = viewModelFactory
        )

        val destination = Destination(
            appNavigator,
            viewModel,
            screen
        )
        // Both view models live in the same ViewModelStoreOwner under different class keys, so
        // this second request neither returns nor replaces the RequiredFieldsViewModel.
        val placesViewModelFactory: ViewModelProvider.Factory = localDI().direct.instance<KodeinViewModelFactory>()
        val placesViewModel = viewModel<PlacesSearchViewModel>(
            factory = placesViewModelFactory
        )

        requiredFieldsScreen(
            destination.navigator,
            destination.viewmodel,
            placesViewModel
        )
    }
}
