package com.jalvolor.pipeline.presentation

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.room.PDRoomDatabase
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Rule

/**
 * Job 4.1, the pipeline board: its view model syncs the pipelines (GET pipelines) and stages
 * (GET stages) of the stand-in server into the session's Room database on first open, selects the
 * session's pipeline and shows its stages; the next board reads them back from Room and opens on
 * the stage that was last visited.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class PipelineViewModel2Test {

    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun loadsThePipelineAndItsStagesThenReopensOnTheLastVisitedStage() {
        val di = PipelineTestSession.login(ApplicationProvider.getApplicationContext())

        val board = PipelineViewModel2(di).loaded()
        assertEquals(listOf("Sales pipeline"), board.pipelines.value.map { it.name })
        assertEquals("Sales pipeline", board.selectedPipeline.value?.name)
        assertEquals(
            listOf("Qualified", "Proposal made", "Negotiations started"),
            board.stages.value.map { it.name },
        )
        assertEquals("Qualified", board.selectedStage.value?.name)

        board.setStageIndex(1)
        standIn.server.stop()
        val reopened = PipelineViewModel2(di).loaded()
        assertEquals("Sales pipeline", reopened.selectedPipeline.value?.name)
        assertEquals("Proposal made", reopened.selectedStage.value?.name)
        di.direct.instance<PDRoomDatabase>().close()
    }

    /** Runs the main looper until the board has its pipeline and stages (isFilterVisible is the load flag). */
    private fun PipelineViewModel2.loaded(): PipelineViewModel2 {
        val deadline = System.currentTimeMillis() + 60_000
        do {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        } while ((stages.value.isEmpty() || isFilterVisible.value) && System.currentTimeMillis() < deadline)
        return this
    }
}
