/*
 * Renders the language picker for one route. It builds an AppNavigator from the host activity, the
 * nav controller and the local DI container, gets a LanguagePickerViewModel through a DI-provided
 * factory, wraps both with the screen in a Destination and passes only the view model on to
 * LanguagePickerCScreen.
 */
package com.jalvolor.navigation.compose

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.commonfeatures.languagepicker.LanguagePickerCScreen
import com.jalvolor.commonfeatures.languagepicker.LanguagePickerViewModel
import com.jalvolor.navigation.AppNavigator
import org.kodein.di.compose.localDI
import org.kodein.di.direct
import org.kodein.di.instance
import app.router.screen.Screen
import app.theme.findActivity

class LanguagePickerContent(
        private val navController: NavHostController,
        private val storeOwner: ViewModelStoreOwner?,
        private val screen: Screen
) {

    @Composable
    operator fun invoke() {
        val activity = LocalContext.current.findActivity() as AppCompatActivity
        val appNavigator = AppNavigator(activity, navController, localDI())

        // A null owner fails here with IllegalStateException, before the factory is resolved.
        checkNotNull(storeOwner)
        // The view model factory is provided by the DI container
        val factory = localDI().direct.instance<KodeinViewModelFactory>() as ViewModelProvider.Factory
        // The view model is stored in storeOwner rather than the current back stack entry, so the
        // same instance is returned while that owner's store lives.
        val viewmodel = viewModel<LanguagePickerViewModel>(viewModelStoreOwner = storeOwner, factory = factory)

        val dependency = Destination(
                appNavigator,
                viewmodel,
                screen
        )
        LanguagePickerCScreen(
                viewModel = dependency.viewmodel
        )
    }
}
