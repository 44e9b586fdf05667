/*
 * Shows the lead editing destination. It decodes Screen.LeadEdit from the back stack entry, asks
 * diProvider for that screen's module and builds a child DI container from it. Inside that
 * container it builds an AppNavigator and resolves two view models through the container's
 * KodeinViewModelFactory, then hands them to LeadEditCScreen. Every lookup uses localDI(), so the
 * factory binding has to be reachable from the child container.
 */
package com.jalvolor.navigation.compose

import org.kodein.di.compose.subDI
import org.kodein.di.compose.localDI
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.customfield.viewmodel.CustomFieldViewModel
import com.jalvolor.navigation.AppNavigator
import com.jalvolor.presentation.leads.editing.LeadEditViewModel
import com.jalvolor.presentation.leads.editing.LeadEditCScreen
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import app.router.screen.Screen
import app.theme.findActivity

internal class EditDestination(
    private val diProvider: (Screen.LeadEdit) -> DI.Module,
    private val navController: NavHostController,
) {
    @Composable
    fun renderDestination(
        scope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
    ) {
        // toRoute reads the entry's arguments, so diProvider and Destination both get this one
        // screen value.
        val screen = navBackStackEntry.toRoute<Screen.LeadEdit>()

        subDI(
            diBuilder = getComposeModule(diProvider.invoke(screen)),
        ) {
            val navigator = AppNavigator(
                context = LocalContext.current.findActivity() as AppCompatActivity,
                navController = navController,
                di = localDI(),
            )
            // KodeinViewModelFactory must be a ViewModelProvider.Factory for this assignment to compile.
            val factory: ViewModelProvider.Factory = localDI().direct.instance<KodeinViewModelFactory>()
            // viewModel() keeps this instance in the current ViewModelStoreOwner, which under a
            // navigation host is the back stack entry. It therefore survives recomposition and is
            // cleared when the entry is popped.
            val viewModel = viewModel<LeadEditViewModel>(factory = factory)
            val dependencies = Destination(navigator, viewModel, screen)
            // The activity owns this one, not the back stack entry. The same CustomFieldViewModel
            // is shared with any other code that uses this activity and outlives this destination.
            // The factory is only used when no instance exists yet.
            val customFieldViewModel = ViewModelProvider(
                LocalContext.current.findActivity() as AppCompatActivity,
                localDI().direct.instance<KodeinViewModelFactory>(),
            ).get(CustomFieldViewModel::class.java)

            LeadEditCScreen(
                navigator = dependencies.navigator,
                viewModel = dependencies.viewmodel,
                viewModelCustomFields = customFieldViewModel,
            )
        }
    }
}
