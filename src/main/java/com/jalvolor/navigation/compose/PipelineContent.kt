package com.jalvolor.navigation.compose

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import androidx.lifecycle.viewmodel.compose.viewModel
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.navigation.AppNavigator
import com.jalvolor.pipeline.presentation.PipelineCScreen
import com.jalvolor.pipeline.presentation.PipelineViewModel2
import di.DiCompositionDirectDI
import m2.o0_2
import org.kodein.di.direct
import org.kodein.di.instance
import app.router.screen.Screen
import util.findActivity

/**
 * Builds the pipeline screen from a PipelineViewModel2 wrapped in CustomFieldItemState with this
 * route.
 */
class PipelineContent(
    private val navController: o0_2,
    private val screen: Screen.Pipeline,
) {

    @Composable
    fun renderContent() {
        // create CustomFieldItemState
        val context = LocalContext.current
        // Throws if the host activity is not an AppCompatActivity.
        val activity = context.findActivity() as AppCompatActivity

        val customFieldItemState = CustomFieldItemState(
            appNavigator = AppNavigator(activity, navController, DiCompositionDirectDI()),
            coreViewModel = viewModel<PipelineViewModel2>(factory = DiCompositionDirectDI().direct.instance<KodeinViewModelFactory>()),
            appointedScreenNav = screen
        )

        PipelineCScreen(
            coreContent = customFieldItemState.coreModel(),
            listViewModel = customFieldItemState.viewModel(),
        )
    }
}
