/*
 * Shows the related activity list screen for a back stack entry. The route is decoded into
 * Screen.RelatedPdActivityList, and createModule turns it into a module installed as a child DI.
 * Inside that child, the content builds an AppNavigator, resolves the untagged
 * KodeinViewModelFactory binding and obtains a RelatedPdActivityListViewModel. The navigator and
 * view model reach RelatedPdActivityListCScreen through a Destination, whose navigator is passed
 * as composeNavigator.
 */
package com.jalvolor.navigation.compose

import org.kodein.type.generic
import org.kodein.di.compose.subDI
import org.kodein.di.compose.localDI
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.animation.AnimatedContentScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.activity.presentation.relatedlist.RelatedPdActivityListCScreen
import com.jalvolor.activity.presentation.relatedlist.RelatedPdActivityListViewModel
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.navigation.AppNavigator
import org.kodein.di.compose.localDI
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import org.kodein.di.DI
import org.kodein.di.direct
import app.router.screen.Screen
import app.theme.findActivity

class RelatedListComposable(
    private val navController: NavHostController,
    private val createModule: (Screen.RelatedPdActivityList) -> DI.Module,
) {

    @Composable
    fun showDestination(scope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        // The route values from this entry drive both the sub-DI module and the Destination.
        val relatedListArgs = navBackStackEntry.toRoute<Screen.RelatedPdActivityList>()
        // The factory is resolved inside this child DI, so it can use the route-specific bindings.
        // The view model it creates is stored by the current ViewModelStoreOwner and reused
        // afterwards instead of being rebuilt.
        subDI(
            diBuilder = getComposeModule(createModule(relatedListArgs)),
            content = {
                val context = LocalContext.current
                val activity = context.findActivity() as AppCompatActivity
                val diComposition = localDI()

                val navigator = AppNavigator(activity, navController, diComposition)

                // View model factory bound in the DI container
                val vmFactory = localDI()
                    .direct
                    .directDI
                    .Instance(
                        generic<KodeinViewModelFactory>(),
                        null
                    ) as ViewModelProvider.Factory
                val viewModel = viewModel<RelatedPdActivityListViewModel>(factory = vmFactory)
                val destinationScope = Destination(navigator, viewModel, relatedListArgs)

                RelatedPdActivityListCScreen(
                    composeNavigator = destinationScope.navigator,
                    viewModel = destinationScope.viewmodel
                )
            }
        )
    }
}
