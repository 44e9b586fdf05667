/*
 * Shows the mail thread list from the DI the caller provides. It resolves KodeinViewModelFactory,
 * gets a MailThreadsViewModel through it, and packs the view model with an AppNavigator and the
 * route screen into a Destination whose navigator and view model feed MailListCScreen. The
 * navigator and the factory both read the same LocalDI, so the caller must wrap this in subDI for
 * the destination's bindings to be found.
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
import com.jalvolor.mails.presentation.MailListCScreen
import com.jalvolor.mails.presentation.viewmodel.MailThreadsViewModel
import com.jalvolor.navigation.AppNavigator
import org.kodein.di.direct
import org.kodein.di.instance

internal class MailsScreenContent(
    private val navController: NavHostController,
    private val screen: Screen
) {

    @Composable
    @Suppress("LongMethod")
    fun renderScreen() {
        val activity = LocalContext.current.findActivity() as AppCompatActivity
        val localDI = localDI()
        val appNavigator = AppNavigator(activity, navController, localDI)

        // The KodeinViewModelFactory binding serves as the ViewModelProvider.Factory.
        val viewModelFactory: ViewModelProvider.Factory = localDI().direct.instance<KodeinViewModelFactory>()

        // The view model is scoped to the current ViewModelStoreOwner, so recomposition returns
        // the same instance.
        val viewModel: MailThreadsViewModel = viewModel<MailThreadsViewModel>(
            factory = viewModelFactory
        )

        val destination = Destination(
            appNavigator,
            viewModel,
            screen
        )
        MailListCScreen(
            destination.navigator,
            destination.viewmodel
        )
    }
}
