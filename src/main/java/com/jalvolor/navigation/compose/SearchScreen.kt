/*
 * Builds an AppNavigator from the hosting activity, the nav controller and the route's DI. It
 * takes SearchViewModel from that DI's KodeinViewModelFactory and passes both to SearchCScreen.
 */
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
import com.jalvolor.commonfeatures.search.SearchCScreen
import com.jalvolor.commonfeatures.search.SearchViewModel
import com.jalvolor.navigation.AppNavigator
import org.kodein.di.compose.localDI
import org.kodein.di.direct
import org.kodein.di.instance

/**
 * The Search route's body: the view model comes from the route's sub-DI (searchDi), the navigator
 * from the hosting activity.
 */
@Composable
internal fun SearchScreen(navController: NavHostController, screen: Screen.Search) {
    // The cast throws a ClassCastException when the hosting activity is not an AppCompatActivity,
    // and the navigator is rebuilt on each recomposition.
    val activity = LocalContext.current.findActivity() as AppCompatActivity
    val navigator = AppNavigator(activity, navController, localDI())
    val factory = localDI().direct.instance<KodeinViewModelFactory>() as ViewModelProvider.Factory
    SearchCScreen(navigator, viewModel<SearchViewModel>(factory = factory))
}
