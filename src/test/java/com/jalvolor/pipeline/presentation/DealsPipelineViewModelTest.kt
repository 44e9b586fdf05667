package com.jalvolor.pipeline.presentation

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import api3.DealService
import app.auth.error.ApiErrorType
import app.http.RetrofitFactory
import app.di.modules2.pipelineModule
import app.pipeline.StageHeader
import app.router.screen.Screen
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.retrofit.datasource.DealRemoteDataSource
import com.jalvolor.room.PDRoomDatabase
import com.jalvolor.sharedpreferences.main.SessionPreferencesImpl
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import remoteconfig.RemoteConfig
import router.args.StageArgs
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Rule

/**
 * Job 4.1, the header of a pipeline stage (deal count and weighted value): the stage's view model
 * asks DealSummaryUseCase, which refreshes the stage summary from GET deals/summary of the
 * stand-in server into Room (StageRepository2) and reads it back from there, so the header stays
 * when the server can't be reached.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class DealsPipelineViewModelTest {

    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun stageHeaderShowsTheOpenDealsOfTheStageAndKeepsThemOffline() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        val session = standIn.login()
        val prefs = SessionPreferencesImpl(app, session.userId, session.id)
        val retrofit = RetrofitFactory.createApiForTag(ApiErrorType.DEFAULT, session, prefs)

        val deals = DealRemoteDataSource(
            retrofit.createService(DealService::class.java),
            session.di.direct.instance(),
            app.di.direct.instance<RemoteConfig>(),
        )
        deals.addDeal(hashMapOf("title" to "Harbour cranes", "value" to 1200, "stage_id" to 2L))
        deals.addDeal(hashMapOf("title" to "Dock lights", "value" to 300, "stage_id" to 2L))
        deals.addDeal(hashMapOf("title" to "Crane rails", "value" to 999, "stage_id" to 3L))

        // the pipeline route's own module (NavigationGraph), over the session's container
        val di = DI {
            extend(session.di)
            import(pipelineModule(Screen.Pipeline))
        }
        val viewModel = DealsPipelineViewModel(di, StageArgs(2L))

        // Stage 2 of the seed has a deal probability of 50%: (1200 + 300) / 2.
        assertEquals(StageHeader("750.00", 2), viewModel.headerAfterSelectFilter())

        standIn.server.stop()
        assertEquals(StageHeader("750.00", 2), viewModel.headerAfterSelectFilter())
        di.direct.instance<PDRoomDatabase>().close()
    }

    /** selectFilter as the stage screen calls it with no user, team or filter; the main looper runs. */
    private fun DealsPipelineViewModel.headerAfterSelectFilter(): StageHeader? {
        selectFilter(null, null, null)
        val deadline = System.currentTimeMillis() + 20_000
        while (isLoading.value && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        assertFalse(isLoading.value)
        return selectedPipeline.value
    }
}
