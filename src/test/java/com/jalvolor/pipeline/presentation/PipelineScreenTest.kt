package com.jalvolor.pipeline.presentation

import com.jalvolor.StartedJalvolorApp
import android.content.ContextWrapper
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.test.hasTextExactly
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.performSemanticsAction
import app.activity4.DealRoom
import app.di.modules2.pipelineModule
import app.router.screen.Screen
import com.jalvolor.deal.presentation.screenNavigator
import com.jalvolor.models.DealStatus
import com.jalvolor.room.PDRoomDatabase
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.DealDetailsInitArgs
import theme2.JalvolorTheme
import com.jalvolor.repositories.workers.StandInSessionRule

/**
 * Job 4.1, the pipeline board through its DI module: the pipeline and stages synced from the stand-in
 * server fill the toolbar and the first stage page, whose deals come from Room; a tapped deal opens its
 * details.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class PipelineScreenTest {
    @get:Rule val rule = createComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    private val io = Executors.newSingleThreadExecutor()

    @After fun stopServer() { io.shutdown() }

    @Test
    fun boardShowsThePipelineAndTheFirstStagesDealsAndOpensATappedDeal() {
        val session = standIn.login().di
        val db = session.direct.instance<PDRoomDatabase>()
        val localId = io.submit<Long> {
            db.dealDao().save(
                DealRoom(
                    title = "Harbour cranes", titleSearchField = "harbour cranes", status = DealStatus.OPEN,
                    stage = 1L, value = 1200.0, currency = "EUR", isArchived = false,
                ),
            )
        }.get()
        val screenDi = DI { extend(session); import(pipelineModule(Screen.Pipeline)) }
        val viewModel = screenDi.direct.instance<PipelineViewModel2>(tag = PipelineViewModel2::class.java.simpleName)
        val calls = mutableListOf<Pair<String, List<Any?>>>()

        rule.setContent {
            // the screen reaches its stage view models through the composition's container
            val hostContext = LocalContext.current
            val screenContext = object : ContextWrapper(hostContext), DIAware { override val di = screenDi }
            CompositionLocalProvider(LocalContext provides screenContext) {
                JalvolorTheme { PipelineCScreen(screenNavigator(null, calls = calls), viewModel) }
            }
        }
        rule.waitUntil(20_000) { rule.onAllNodes(hasTextExactly("Harbour cranes"), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Sales pipeline").assertExists()
        rule.onNodeWithText("Qualified").assertExists()

        rule.onNodeWithText("Harbour cranes").performSemanticsAction(SemanticsActions.OnClick)
        rule.waitForIdle()
        assertEquals(listOf("navigateToDealDetails" to listOf(DealDetailsInitArgs(localId, "pipeline view"))), calls)
        db.close()
    }
}
