/*
 * Builds an AppNavigator from the hosting activity, the nav controller and the route's DI. It
 * takes the KodeinViewModelFactory from that DI and hands both to ExpectedDealsCScreen.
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
import com.jalvolor.commonfeatures.expecteddeals.ExpectedDealsCScreen
import com.jalvolor.commonfeatures.expecteddeals.ExpectedDealsViewModel
import com.jalvolor.navigation.AppNavigator
import org.kodein.di.compose.localDI
import org.kodein.di.direct
import org.kodein.di.instance

/**
 * The expected-deals route's body: its view model comes from the route's sub-DI (expectedDealsModule) and the
 * screen navigates through the activity's AppNavigator.
 */
@Composable
fun ExpectedDealsScreen(navController: NavHostController, screen: Screen.ExpectedDeals) {
    val di = localDI()
    // The cast throws a ClassCastException if the context's activity is not an AppCompatActivity.
    val activity = LocalContext.current.findActivity() as AppCompatActivity
    // This is not remembered, so a new navigator is built on every recomposition.
    val navigator = AppNavigator(context = activity, navController = navController, di = di)
    // viewModel() stores the instance in the current ViewModelStoreOwner. The factory is therefore
    // used only when that owner has no ExpectedDealsViewModel yet, and later recompositions get
    // the stored instance.
    val factory = di.direct.instance<KodeinViewModelFactory>() as ViewModelProvider.Factory
    ExpectedDealsCScreen(navigator, viewModel<ExpectedDealsViewModel>(factory = factory))
}
