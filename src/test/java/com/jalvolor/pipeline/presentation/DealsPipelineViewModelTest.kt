package com.jalvolor.pipeline.presentation

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import app.pipeline.StageHeader
import com.google.gson.JsonObject
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 4.1, the header of a pipeline stage (deal count and weighted value), on the shell's Pipeline tab:
 * the shown stage's view model asks DealSummaryUseCase, which refreshes the stage summary from GET
 * deals/summary of the stand-in server into Room (StageRepository2) and reads it back from there, so
 * the header stays when the server can't be reached.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class DealsPipelineViewModelTest {

    @get:Rule val standIn = StandInSessionRule()
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun stageHeaderShowsTheOpenDealsOfTheStageAndKeepsThemOffline() {
        standIn.login()
        deal("Harbour cranes", 1200, 1L)
        deal("Dock lights", 300, 1L)
        deal("Crane rails", 999, 2L)
        val shell = ShellScreens(rule)
        // the board shows the first stage, Qualified
        val viewModel = shell.routeViewModel<DealsPipelineViewModel>(shell.openTab("Pipeline"))

        // Stage 1 of the seed has a deal probability of 10%: (1200 + 300) / 10.
        assertEquals(StageHeader("150.00", 2), viewModel.headerAfterSelectFilter())

        standIn.server.stop()
        assertEquals(StageHeader("150.00", 2), viewModel.headerAfterSelectFilter())
    }

    private fun deal(title: String, value: Int, stage: Long) = standIn.client.create("deals", JsonObject().apply {
        addProperty("title", title)
        addProperty("value", value)
        addProperty("stage_id", stage)
    })

    /** selectFilter as the stage screen calls it with no user, team or filter, once its load has ended. */
    private fun DealsPipelineViewModel.headerAfterSelectFilter(): StageHeader? {
        selectFilter(null, null, null)
        standIn.waitFor { !isLoading.value && selectedPipeline.value != null }
        return selectedPipeline.value
    }
}
