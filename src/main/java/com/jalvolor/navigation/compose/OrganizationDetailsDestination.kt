/*
 * Builds the organization details destination from an OrgDetailsScreen route. The route is decoded
 * first because moduleProvider needs it to choose the DI module that subDI installs for this
 * subtree. Inside that scope the activity, navigator and KodeinViewModelFactory are gathered. The
 * factory then creates or reuses OrganizationDetailViewModel in the current ViewModelStoreOwner,
 * and the navigator and ViewModel are handed to organizationDetailsScreen.
 */
package com.jalvolor.navigation.compose

import org.kodein.di.compose.subDI
import org.kodein.di.compose.localDI
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.viewmodel.CreationExtras
import androidx.lifecycle.viewmodel.compose.LocalViewModelStoreOwner
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavController
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import app.router.screen.Screen
import app.theme.findActivity
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.navigation.AppNavigator
import com.jalvolor.organization.presentation.details.organizationDetailsScreen
import com.jalvolor.organization.presentation.details.viewmodel.OrganizationDetailViewModel
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.type.generic

class OrganizationDetailsDestination(
        private val moduleProvider: (Screen) -> DI.Module,
        private val navController: NavHostController,
) {
    @Composable
    fun Content(scope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        // Decoding throws if the entry's arguments do not fit OrgDetailsScreen.
        val screen = navBackStackEntry.toRoute<Screen.OrgDetailsScreen>()
        subDI(diBuilder = getComposeModule(moduleProvider.invoke(screen))) {

            // Casting fails with ClassCastException for any activity that is not an
            // AppCompatActivity.
            val activity = LocalContext.current.findActivity() as AppCompatActivity
            val navigator = AppNavigator(activity, navController, localDI())
            val di = localDI().direct
            val container = di.directDI
            // Reached through the DirectDI view of the child container; the cast to
            // ViewModelProvider.Factory throws if the binding has another type.
            val factory = container.Instance(generic<KodeinViewModelFactory>(), null) as ViewModelProvider.Factory
            // Compose leaves this local null outside any owner, and that case is turned into an
            // IllegalStateException here.
            val viewModelStoreOwner = LocalViewModelStoreOwner.current
                    ?: throw IllegalStateException("No ViewModelStoreOwner was provided via LocalViewModelStoreOwner")

            val extras = (viewModelStoreOwner as? HasDefaultViewModelProviderFactory)?.defaultViewModelCreationExtras
                    ?: CreationExtras.Empty

            // Keyed only by class, so one OrganizationDetailViewModel exists per owner, and later
            // calls return it without invoking the factory.
            val viewModel: OrganizationDetailViewModel = androidx.lifecycle.viewmodel.compose.viewModel(
                    modelClass = OrganizationDetailViewModel::class,
                    viewModelStoreOwner = viewModelStoreOwner,
                    key = null,
                    factory = factory,
                    extras = extras
            )

            // Groups navigator, ViewModel and route; only the first two reach the screen
            // composable below.
            val destination = Destination(
                    navigator = navigator,
                    viewmodel = viewModel,
                    args = screen
            )

            organizationDetailsScreen(destination.navigator, destination.viewmodel)
        }
    }
}
