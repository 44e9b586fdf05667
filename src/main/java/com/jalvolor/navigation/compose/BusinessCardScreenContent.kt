/*
 * Renders the business card screen against the DI container already present in the composition. It
 * builds an AppNavigator, pulls the view model factory from DI, gets a BusinessCardViewModel and
 * passes both to the screen. Its Screen args come through the constructor, and no sub-DI is
 * installed.
 */
package com.jalvolor.navigation.compose

import org.kodein.type.generic
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.commonfeatures.businesscard.BusinessCardCScreen as BusinessCardScreen
import com.jalvolor.commonfeatures.businesscard.BusinessCardViewModel
import com.jalvolor.navigation.AppNavigator
import org.kodein.di.compose.localDI
import androidx.lifecycle.viewmodel.compose.viewModel
import androidx.navigation.NavHostController
import org.kodein.di.direct
import app.router.screen.Screen
import app.theme.findActivity

class BusinessCardScreenContent(
    private val navController: NavHostController,
    private val args: Screen,
) {

    @Composable
    fun show() {
        val context = LocalContext.current
        // The cast throws if the activity that is found is not an AppCompatActivity.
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
        // The view model is scoped to the current ViewModelStoreOwner, so the factory is used only
        // when no BusinessCardViewModel is stored there yet.
        val viewModel = viewModel<BusinessCardViewModel>(factory = vmFactory)
        val destinationScope = Destination(navigator, viewModel, args)
        BusinessCardScreen(
            navigator = destinationScope.navigator,
            viewModel = destinationScope.viewmodel
        )
    }
}
