/*
 * Renders the pipeline for one Screen.Pipeline route by pairing an AppNavigator with a
 * PipelineViewModel2 in a Destination and passing them to PipelineCScreen. The view model's
 * factory and the navigator's DI both come from localDI(), so this must be composed inside the
 * subDI scope that PipelineDestination opens.
 */
package com.jalvolor.navigation.compose

import org.kodein.di.compose.localDI
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.navigation.AppNavigator
import com.jalvolor.pipeline.presentation.PipelineCScreen
import com.jalvolor.pipeline.presentation.PipelineViewModel2
import androidx.navigation.NavHostController
import org.kodein.di.direct
import org.kodein.di.instance
import app.router.screen.Screen
import app.theme.findActivity

/**
 * Builds the pipeline screen from a PipelineViewModel2 held with this route in a Destination.
 */
class PipelineContent(
    private val navController: NavHostController,
    private val screen: Screen.Pipeline,
) {

    /**
     * Each call builds a new AppNavigator, while viewModel() reuses the instance held by the
     * current ViewModelStoreOwner.
     */
    @Composable
    fun renderContent() {
        val context = LocalContext.current
        // A host activity that is not an AppCompatActivity makes this cast throw
        // ClassCastException.
        val activity = context.findActivity() as AppCompatActivity

        // CustomFieldItemState (declared nowhere) = Destination: the route's navigator, view model and screen
        val customFieldItemState = Destination(
            navigator = AppNavigator(activity, navController, localDI()),
            viewmodel = viewModel<PipelineViewModel2>(factory = localDI().direct.instance<KodeinViewModelFactory>()),
            args = screen
        )

        PipelineCScreen(
            composeNavigator = customFieldItemState.navigator,
            viewModel = customFieldItemState.viewmodel,
        )
    }
}
