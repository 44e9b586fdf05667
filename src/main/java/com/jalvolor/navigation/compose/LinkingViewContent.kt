package com.jalvolor.navigation.compose

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.commonfeatures.linkingview.LinkingCScreen
import com.jalvolor.commonfeatures.linkingview.LinkingViewModel
import com.jalvolor.navigation.AppNavigator
import org.kodein.di.compose.localDI
import org.kodein.di.direct
import org.kodein.di.instance
import app.router.screen.Screen
import app.theme.findActivity

class LinkingViewContent(
    private val navController: NavHostController,
    private val screen: Screen
) {

    @Composable
    operator fun invoke() {
        // The cast throws unless the composition's context leads to an AppCompatActivity.
        val activity = LocalContext.current.findActivity() as AppCompatActivity
        val appNavigator = AppNavigator(activity, navController, localDI())

        // The view model factory is provided by the DI container
        val factory = localDI().direct.instance<KodeinViewModelFactory>() as ViewModelProvider.Factory
        // The KodeinViewModelFactory binding must also be a ViewModelProvider.Factory, or the cast above
        // throws. With no owner given, the view model is scoped to the current back stack entry,
        // so it survives recomposition and the factory runs only on first creation.
        val viewmodel = viewModel<LinkingViewModel>(factory = factory)

        val dependency = Destination(
            appNavigator,
            viewmodel,
            screen
        )
        LinkingCScreen(
            navigator = dependency.navigator,
            viewModel = dependency.viewmodel
        )
    }
}
