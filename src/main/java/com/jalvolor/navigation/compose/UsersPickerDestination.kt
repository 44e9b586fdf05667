/*
 * Renders the user picker destination from a Screen.UserPicker route stored in the back stack
 * entry. The route picks a DI module through moduleProvider, and that module is added to a child
 * DI scope. Inside the scope an AppNavigator and a UsersPickerViewModel are created from the child
 * DI, grouped with the route in a Destination, and passed to renderUserPickerScreen.
 */
package com.jalvolor.navigation.compose

import org.kodein.di.compose.subDI
import org.kodein.di.compose.localDI
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.commonfeatures.userspicker.UsersPickerViewModel
import com.jalvolor.commonfeatures.userspicker.renderUserPickerScreen
import com.jalvolor.navigation.AppNavigator
import app.theme.findActivity
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import app.router.screen.Screen

class UsersPickerDestination(private val moduleProvider: (Screen.UserPicker) -> DI.Module, private val navController: NavHostController) {
    @Composable
    fun renderDestination(scope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        val screen = navBackStackEntry.toRoute<Screen.UserPicker>()

        // The child DI holds the route's module on top of the parent bindings, and the localDI()
        // calls inside this lambda resolve against it.
        subDI(diBuilder = getComposeModule(moduleProvider(screen))){
            // The cast requires the hosting activity to be an AppCompatActivity, or it throws.
            val activity = LocalContext.current.findActivity() as AppCompatActivity
            val navigator = AppNavigator(activity, navController, localDI())
            // The ViewModel factory is resolved from the DI container of this destination
            val factory: ViewModelProvider.Factory = localDI().direct.instance<ViewModelFactory>()
            // When the current ViewModelStoreOwner already holds a UsersPickerViewModel, that
            // instance is returned and the factory is not called.
            val vm: UsersPickerViewModel = viewModel(factory = factory)
            val destination = Destination(navigator, vm, screen)

            renderUserPickerScreen(
                navigator = destination.navigator,
                viewModel = destination.viewmodel
            )
        }
    }
}
