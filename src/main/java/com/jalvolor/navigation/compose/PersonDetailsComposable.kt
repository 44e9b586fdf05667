/*
 * Shows the person details screen for a back stack entry. The route is decoded into
 * Screen.PersonDetails, and the module that createModule builds from it is installed as a child
 * DI. The content resolves an AppNavigator, the view model factory and a PersonDetailViewModel
 * from that child before handing them to PersonDetailsCScreen. The factory is looked up by the
 * KodeinViewModelFactory type with a null tag, so the child or its parent must hold an untagged
 * binding of that type.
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
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.navigation.AppNavigator
import com.jalvolor.person.presentation.details.PersonDetailsCScreen
import com.jalvolor.person.presentation.details.viewmodel.PersonDetailViewModel
import org.kodein.di.compose.localDI
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavBackStackEntry
import androidx.navigation.NavHostController
import androidx.navigation.toRoute
import org.kodein.di.DI
import org.kodein.di.direct
import app.router.screen.Screen
import app.theme.findActivity

class PersonDetailsComposable(
    private val navController: NavHostController,
    private val createModule: (Screen.PersonDetails) -> DI.Module,
) {

    @Composable
    fun showDestination(scope: AnimatedContentScope, navBackStackEntry: NavBackStackEntry) {
        // The decoded args feed both the DI module and the Destination, so the factory's bindings
        // and the screen's destination are built from the same route values.
        val personDetailArgs = navBackStackEntry.toRoute<Screen.PersonDetails>()
        // Everything inside content reads localDI() from this child container, not from the
        // caller's.
        subDI(
            diBuilder = getComposeModule(createModule(personDetailArgs)),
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
                val viewModel = viewModel<PersonDetailViewModel>(factory = vmFactory)
                val destinationScope = Destination(navigator, viewModel, personDetailArgs)

                PersonDetailsCScreen(
                    navigator = destinationScope.navigator,
                    viewModel = destinationScope.viewmodel
                )
            }
        )
    }
}
