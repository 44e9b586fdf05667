/*
 * Shows the mail detail screen from the DI the caller provides. It resolves
 * KodeinViewModelFactory, gets a MailViewModel through it, and bundles that with an AppNavigator
 * and the route screen into a Destination that feeds MailDetailCScreen. It must run beneath subDI
 * so that localDI() finds the destination's bindings.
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
import com.jalvolor.mails.presentation.MailDetailCScreen
import com.jalvolor.mails.presentation.viewmodel.MailViewModel
import com.jalvolor.navigation.AppNavigator
import org.kodein.di.direct
import org.kodein.di.instance

internal class ComposeScreenContent(
    private val navController: NavHostController,
    private val screen: Screen
) {

    @Composable
    fun renderScreen() {
        // The cast fails unless the hosting activity is an AppCompatActivity.
        val activity = LocalContext.current.findActivity() as AppCompatActivity
        val localDI = localDI()
        val appNavigator = AppNavigator(activity, navController, localDI)

        val viewModelFactory: ViewModelProvider.Factory = localDI().direct.instance<KodeinViewModelFactory>()

        // The view model is keyed by class in the current ViewModelStoreOwner, so recomposition
        // gets the same instance back.
        val viewModel: MailViewModel = viewModel<MailViewModel>(
            factory = viewModelFactory
        )

        val destination = Destination(
            appNavigator,
            viewModel,
            screen
        )
        MailDetailCScreen(
            destination.navigator,
            destination.viewmodel
        )
    }
}
