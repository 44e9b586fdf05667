package com.jalvolor.deal.presentation.stage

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
import app.di.modules2.stagePickerModule
import app.router.screen.Screen
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.deal.presentation.screenNavigator
import com.jalvolor.models.LoadState
import com.jalvolor.pipeline.presentation.PipelineTestSession
import com.jalvolor.repositories.StageRepository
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
import router.args.StageSelectorArgs
import theme2.JalvolorTheme
import com.jalvolor.repositories.workers.StandInSessionRule

/**
 * Job 5.3, the stage picker screen through its DI module: the synced stages of the deal's pipeline are
 * listed; tapping one hands its id back to the screen that opened the picker and returns there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class StagePickerScreenTest {
    @get:Rule val rule = createComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun tappedStageIdGoesBackToTheCaller() {
        val session = PipelineTestSession.login(ApplicationProvider.getApplicationContext())
        runBlocking {
            assertTrue(session.direct.instance<SyncRepository>().syncModels() is LoadState.Success)
            assertTrue(session.direct.instance<StageRepository>().syncStages() is LoadState.Success)
        }
        val screen = Screen.StagePickerScreen(StageSelectorArgs(selectedPipeline = 1L, selectedStage = 1L, canEdit = true))
        val di = DI { extend(session); import(stagePickerModule(screen)) }
        val viewModel = di.direct.instance<StageSearchViewModel>(tag = StageSearchViewModel::class.java.simpleName)

        lateinit var navController: NavHostController
        rule.setContent {
            JalvolorTheme {
                navController = rememberNavController()
                NavHost(navController, startDestination = "caller") {
                    composable("caller") { Text("deal edit") }
                    composable("picker") { StagePickerCScreen(screenNavigator(navController), viewModel) }
                }
                LaunchedEffect(Unit) { navController.navigate("picker") }
            }
        }
        rule.waitUntil(5_000) { rule.onAllNodes(hasTextExactly("Proposal made")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Qualified").assertExists()
        rule.onNodeWithText("Proposal made").performClick()

        rule.onNodeWithText("deal edit").assertExists()
        assertEquals(2L, navController.currentBackStackEntry?.savedStateHandle?.get<Long>("StagePickerResult"))
        session.direct.instance<PDRoomDatabase>().close()
    }
}
