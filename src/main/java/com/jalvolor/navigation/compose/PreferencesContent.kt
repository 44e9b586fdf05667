package com.jalvolor.navigation.compose

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.navigation.AppNavigator
import com.jalvolor.preferences.presentation.PreferencesNotificationCScreen
import com.jalvolor.preferences.presentation.viewmodel.MoreViewContract
import com.jalvolor.preferences.presentation.viewmodel.PreferencesViewModel2
import org.kodein.di.compose.localDI
import org.kodein.di.direct
import org.kodein.di.instance
import app.router.screen.Screen
import app.theme.findActivity

class PreferencesContent(
        private val navController: NavHostController,
        private val screen: Screen,
private val secondNavController: NavController
) {

    @Composable
    operator fun invoke() {
        // The cast throws unless the composition's context leads to an AppCompatActivity.
        val activity = LocalContext.current.findActivity() as AppCompatActivity
        val appNavigator = AppNavigator(activity, navController, localDI())

        // The view model factory is provided by the DI container
        val factory = localDI().direct.instance<KodeinViewModelFactory>() as ViewModelProvider.Factory
        // The KodeinViewModelFactory binding must also be a ViewModelProvider.Factory, or the cast above
        // throws. The view model is scoped to the current back stack entry, so recomposition
        // reuses it.
        val viewmodel = viewModel<PreferencesViewModel2>(factory = factory)

        val dependency = Destination(
                appNavigator,
                viewmodel,
                screen
        )
        // The screen navigates with secondNavController, not navController, and the view model
        // must implement MoreViewContract or this cast throws.
        PreferencesNotificationCScreen(
                navController = secondNavController,
                viewModel = dependency.viewmodel as MoreViewContract
        )
    }
}
