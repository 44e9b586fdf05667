package com.jalvolor.navigation.compose

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import app.router.screen.Screen
import app.theme.findActivity
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.navigation.AppNavigator
import com.jalvolor.preferences.presentation.compose.MoreCScreen
import com.jalvolor.preferences.presentation.viewmodel.PreferencesViewModel
import org.kodein.di.compose.localDI
import org.kodein.di.direct
import org.kodein.di.instance

/**
 * The More tab's destination: the navigator of this activity and the More view model, made by the
 * sub-DI's KodeinViewModelFactory (createMoreModule binds it), hand on to MoreCScreen.
 */
@Composable
fun MoreScreen(navController: NavHostController, screen: Screen.MoreScreen) {
    val activity = LocalContext.current.findActivity() as AppCompatActivity
    val di = localDI()
    val factory = di.direct.instance<KodeinViewModelFactory>() as ViewModelProvider.Factory
    val destination = Destination(
        navigator = AppNavigator(activity, navController, di),
        viewmodel = viewModel<PreferencesViewModel>(factory = factory),
        args = screen,
    )
    MoreCScreen(destination.navigator, destination.viewmodel)
}
