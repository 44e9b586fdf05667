package com.jalvolor.navigation.compose

import androidx.compose.runtime.Composable
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import app.router.screen.Screen
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.base.presentation.themepicker.ThemePickerScreen
import org.kodein.di.compose.localDI
import org.kodein.di.direct
import org.kodein.di.instance
import theme3.ThemeViewModel

/**
 * The theme route's body: its view model comes from the route's sub-DI (preferencesThemeModule) and
 * lives in the store the graph hands in (the host's), as the language picker's does.
 */
@Composable
internal fun PreferencesThemeScreen(navController: NavHostController, screen: Screen.PreferencesTheme) {
    val factory = localDI().direct.instance<KodeinViewModelFactory>() as ViewModelProvider.Factory
    ThemePickerScreen(viewModel<ThemeViewModel>(factory = factory))
}
