/*
 * Follows the same steps as the other routes built from an activity: a navigator from the hosting
 * activity and the route's DI, then the feedback view model from that DI's factory, both handed to
 * GarsaNorScreen.
 */
package com.jalvolor.navigation.compose

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import app.garsanor.FeedbackViewModel
import app.garsanor.GarsaNorScreen
import app.router.screen.Screen
import app.theme.findActivity
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.navigation.AppNavigator
import org.kodein.di.compose.localDI
import org.kodein.di.direct
import org.kodein.di.instance

/**
 * The GarsaNorScore route's body: the feedback view model comes from the route's sub-DI
 * (garsaNorModule), the navigator from the hosting activity.
 */
@Composable
internal fun GarsaNorScoreScreen(navController: NavHostController, screen: Screen.GarsaNorScore) {
    val activity = LocalContext.current.findActivity() as AppCompatActivity
    // localDI() is read twice, here and for the factory. Both reads return the same composition
    // local, so the navigator and the view model come from one DI.
    val navigator = AppNavigator(activity, navController, localDI())
    val factory = localDI().direct.instance<KodeinViewModelFactory>() as ViewModelProvider.Factory
    GarsaNorScreen(navigator, viewModel<FeedbackViewModel>(factory = factory))
}
