package com.jalvolor.navigation.compose

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.navigation.AppNavigator
import com.jalvolor.presentation.leads.listcompose.LeadListViewModel
import com.jalvolor.presentation.leads.listcompose.LeadListCScreen
import app.kodein.lifecycle.DiComposition
import app.kodein.lifecycle.Scaffold
import e1.viewModel
import m2.NavBackStackEntry
import m2.NavController
import m2.toRoute
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import app.router.screen.Screen
import util.findActivity

internal class LeadListDestination(
    private val diProvider: (Screen.LeadList) -> DI.g_2,
    private val navController: NavController,
) {
    @Composable
    fun renderDestination(
        scope: AnimatedContentScope,
        navBackStackEntry: NavBackStackEntry,
    ) {
        // The route is decoded from this entry. The module below is built from it, so every lookup
        // inside the block uses this screen.
        val screen = navBackStackEntry.toRoute(Screen.LeadList::class)

        Scaffold.provideModule(
            composeModule = diProvider.invoke(screen).getComposeModuleFromModule(),
        ) {
            val navigator = AppNavigator(
                activity = LocalContext.current.findActivity() as AppCompatActivity,
                navController = navController,
                di = DiComposition.localDi(),
            )
            // Assigning to ViewModelProvider.Factory compiles only because KodeinViewModelFactory is a
            // Factory subtype. The lookup runs inside the provideModule block, after the screen's
            // module is supplied.
            val factory: ViewModelProvider.Factory = DiComposition.localDi().direct.instance<KodeinViewModelFactory>()
            val viewModel = viewModel<LeadListViewModel>(factory = factory)
            val dependencies = DestinationDependencies(navigator, viewModel, screen)

            LeadListCScreen(navigator = dependencies.navigator, viewModel = dependencies.viewModel)
        }
    }
}
