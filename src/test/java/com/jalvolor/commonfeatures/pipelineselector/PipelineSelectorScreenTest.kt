package com.jalvolor.commonfeatures.pipelineselector

import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.test.hasTextExactly
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import app.di.modules.pipelineSelectorModule
import app.router.screen.Screen
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.deal.presentation.screenNavigator
import com.jalvolor.models.LoadState
import com.jalvolor.pipeline.presentation.PipelineTestSession
import com.jalvolor.repositories.SyncRepository
import com.jalvolor.room.PDRoomDatabase
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.PipelineSelectorArgs
import com.jalvolor.repositories.workers.StandInSessionRule

/**
 * Job 4.2, choosing the pipeline through the selector's DI module: the pipelines synced from the
 * stand-in server are listed, and the tapped one goes back to the pipeline screen as its args.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class PipelineSelectorScreenTest {
    @get:Rule val rule = createComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun tappedPipelineGoesBackToThePipelineScreen() {
        val session = PipelineTestSession.login(ApplicationProvider.getApplicationContext())
        runBlocking { assertTrue(session.direct.instance<SyncRepository>().syncModels() is LoadState.Success) }
        val di = DI { extend(session); import(pipelineSelectorModule(Screen.PipelineSelector(PipelineSelectorArgs(ownerJalvolorId = 11L)))) }
        val viewModel = di.direct.instance<PipelineSelectorViewModel>(tag = PipelineSelectorViewModel::class.java.simpleName)

        lateinit var navController: NavHostController
        rule.setContent {
            navController = rememberNavController()
            NavHost(navController, startDestination = "pipeline") {
                composable("pipeline") { Text("pipeline board") }
                composable("selector") { PipelineSelectorScreen(screenNavigator(navController), viewModel) }
            }
            LaunchedEffect(Unit) { navController.navigate("selector") }
        }
        rule.waitUntil(10_000) { rule.onAllNodes(hasTextExactly("Sales pipeline")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Sales pipeline").performClick()

        rule.onNodeWithText("pipeline board").assertExists()
        val result = navController.currentBackStackEntry?.savedStateHandle?.get<PipelineSelectorArgs>("pipelineCode")
        assertEquals(1L, result?.selectedPipeline)
        session.direct.instance<PDRoomDatabase>().close()
    }
}
