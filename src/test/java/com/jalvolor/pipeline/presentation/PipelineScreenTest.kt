/*
 * Inserts one open deal directly into the session's Room deal table, opens the shell's Pipeline
 * tab, and checks that its card shows together with the pipeline name and the "Qualified" stage
 * title. Tapping the card must open deal details whose view model carries the inserted deal's
 * local id and the "pipeline view" context.
 */
package com.jalvolor.pipeline.presentation

import com.jalvolor.StartedJalvolorApp
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import app.activity4.DealRoom
import com.jalvolor.deal.presentation.detail.viewmodel.DealDetailViewModel2
import com.jalvolor.models.DealStatus
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.room.PDRoomDatabase
import com.jalvolor.ui.compose.ShellScreens
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.DealDetailsInitArgs

/**
 * Job 4.1, the pipeline board on the shell's Pipeline tab: the pipeline and stages synced from the
 * stand-in server fill the toolbar and the first stage page, whose deals come from Room; a tapped deal
 * opens its details.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class PipelineScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    /**
     * DAO writes run on this executor rather than the test thread; it is shut down after the test.
     */
    private val io = Executors.newSingleThreadExecutor()

    @After fun stopServer() { io.shutdown() }

    @Test
    fun boardShowsThePipelineAndTheFirstStagesDealsAndOpensATappedDeal() {
        val db = standIn.login().di.direct.instance<PDRoomDatabase>()
        // save returns the new row's local id, which the details arguments must match after the
        // tap.
        val localId = io.submit<Long> {
            db.dealDao().save(
                DealRoom(
                    title = "Harbour cranes", titleSearchField = "harbour cranes", status = DealStatus.OPEN,
                    stage = 1L, value = 1200.0, currency = "EUR", isArchived = false,
                ),
            )
        }.get()
        val shell = ShellScreens(rule)
        val board = shell.openTab("Pipeline")
        shell.waitForText("Harbour cranes")
        rule.onNodeWithText("Sales pipeline").assertExists()
        rule.onNodeWithText("Qualified").assertExists()

        shell.click("Harbour cranes")
        // The view model is read from the route now shown on the board's shell, which after the
        // tap is the deal details route.
        assertEquals(DealDetailsInitArgs(localId, "pipeline view"), shell.routeViewModel<DealDetailViewModel2>(board).arguments)
    }
}
