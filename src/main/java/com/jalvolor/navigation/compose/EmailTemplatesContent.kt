/*
 * Shows the email templates screen using the DI container already local to the composition, since
 * it opens no child scope of its own. It builds an AppNavigator and an EmailTemplatesViewModel
 * from that container, wraps them with the route in a Destination, and passes the navigator and
 * view model to EmailTemplatesScreen.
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
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.commonfeatures.emailtemplates.EmailTemplatesScreen
import com.jalvolor.commonfeatures.emailtemplates.EmailTemplatesViewModel
import com.jalvolor.navigation.AppNavigator
import app.theme.findActivity
import org.kodein.di.direct
import org.kodein.di.instance
import app.router.screen.Screen

class EmailTemplatesContent(private val navController: NavHostController, private val screen: Screen.EmailTemplates) {

    @Composable
    fun renderContent() {
        // The hosting activity must be an AppCompatActivity, or this cast throws.
        val activity = LocalContext.current.findActivity() as AppCompatActivity
        val navigator = AppNavigator(activity, navController, localDI())
        // The ViewModel factory is resolved from the DI container of this destination
        val factory: ViewModelProvider.Factory = localDI().direct.instance<ViewModelFactory>()
        // viewModel uses the factory only when the current ViewModelStoreOwner holds no instance
        // yet.
        val vm: EmailTemplatesViewModel = viewModel(factory = factory)
        val destination = Destination(navigator, vm, screen)


        EmailTemplatesScreen(
            navigator = destination.navigator,
            viewModel = destination.viewmodel
        )
    }
}
