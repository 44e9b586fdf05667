/*
 * Shows the lead list destination. It decodes Screen.LeadList from the back stack entry, passes it
 * to diProvider for a module, and builds a child DI container around the content. Inside the
 * container an AppNavigator is bound to the activity and to the navigation host controller. A
 * LeadListViewModel comes from the container's KodeinViewModelFactory, and both are grouped into a
 * Destination before LeadListCScreen is composed with them.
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
import com.jalvolor.navigation.AppNavigator
import com.jalvolor.presentation.leads.listcompose.LeadListViewModel
import com.jalvolor.presentation.leads.listcompose.LeadListCScreen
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

internal class LeadListDestination(
    private val diProvider: (Screen.LeadList) -> DI.Module,
    private val navController: NavHostController,
) {
    @Composable
    fun renderDestination(
        scope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
    ) {
        // Decoding the route here lets diProvider tailor the module to this list screen's
        // arguments.
        val screen = navBackStackEntry.toRoute<Screen.LeadList>()

        subDI(
            diBuilder = getComposeModule(diProvider.invoke(screen)),
        ) {
            // The cast assumes the context unwraps to an AppCompatActivity and throws a
            // ClassCastException otherwise.
            val navigator = AppNavigator(
                context = LocalContext.current.findActivity() as AppCompatActivity,
                navController = navController,
                di = localDI(),
            )
            // Assigning to ViewModelProvider.Factory compiles only because KodeinViewModelFactory is a
            // Factory subtype. The lookup runs inside the provideModule block, after the screen's
            // module is supplied.
            val factory: ViewModelProvider.Factory = localDI().direct.instance<KodeinViewModelFactory>()
            // Scoped to the back stack entry, so the list view model keeps its state across
            // recomposition and is cleared when the entry is popped.
            val viewModel = viewModel<LeadListViewModel>(factory = factory)
            val dependencies = Destination(navigator, viewModel, screen)

            LeadListCScreen(navigator = dependencies.navigator, viewModel = dependencies.viewmodel)
        }
    }
}
