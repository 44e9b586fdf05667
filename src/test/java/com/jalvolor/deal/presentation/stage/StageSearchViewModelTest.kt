package com.jalvolor.deal.presentation.stage

import androidx.test.core.app.ApplicationProvider
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.models.LoadState
import com.jalvolor.pipeline.presentation.PipelineTestSession
import com.jalvolor.repositories.StageRepository
import com.jalvolor.repositories.SyncRepository
import com.jalvolor.room.PDRoomDatabase
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.StageSelectorArgs
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Rule

/**
 * Job 5.3, the stage picker: the stages of the deal's pipeline, synced (with the pipelines) from the
 * stand-in server into Room, narrowed by the search text (any part of the lower-cased name).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class StageSearchViewModelTest {

    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun listsThePipelineStagesMatchingTheSearch() = runBlocking {
        // The DI graph returned here is shared by the sync repositories and the view model built
        // below.
        val di = PipelineTestSession.login(ApplicationProvider.getApplicationContext())
        // Both syncs must succeed before the picker is built, so its stages flow reads from a
        // filled database.
        withContext(Dispatchers.IO) {
            assertTrue(di.direct.instance<SyncRepository>().syncModels() is LoadState.Success)
            assertTrue(di.direct.instance<StageRepository>().syncStages() is LoadState.Success)
        }

        // selectedPipeline 1 limits the list to that pipeline; selectedStage 2 does not narrow it,
        // since all three stages come back.
        val picker = StageSearchViewModel(di, StageSelectorArgs(selectedPipeline = 1L, selectedStage = 2L))
        val all = withContext(Dispatchers.IO) { picker.stages.first() }
        assertEquals(listOf("Qualified", "Proposal made", "Negotiations started"), all.map { it.name })

        // "ed" occurs in "Qualified" and "Negotiations started" but not in "Proposal made", so two
        // names remain in their original order.
        picker.setSearchQuery("ed")
        val matching = withContext(Dispatchers.IO) { picker.stages.first() }
        assertEquals(listOf("Qualified", "Negotiations started"), matching.map { it.name })
        // typed as the names are written, capitals and all
        picker.setSearchQuery("Pro")
        // "Proposal made" is the only name containing "pro" once lower-cased, so the capital in
        // the query does not block the match.
        assertEquals(listOf("Proposal made"), withContext(Dispatchers.IO) { picker.stages.first() }.map { it.name })
        // Closes the session's Room database once the test is done.
        di.direct.instance<PDRoomDatabase>().close()
    }
}
