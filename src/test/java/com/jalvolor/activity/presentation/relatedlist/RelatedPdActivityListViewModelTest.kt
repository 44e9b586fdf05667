package com.jalvolor.activity.presentation.relatedlist

import activity.PdActivity
import android.os.Looper
import app.activity5.ActivityTypeModel
import app.di.modules.createModule
import app.models.organization.Person
import app.navigation.NavigationEvent
import app.navigation2.RelatedPdActivityListArgs
import app.router.screen.Screen
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.models.ModelData
import com.jalvolor.room.PDRoomDatabase
import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.concurrent.Executors
import app.data.repository.ActivityRepository as ActivityLocalDatasource
import app.data.repository.ActivityTypeRepository
import app.data.repository.PersonRepository as PersonLocalDatasource

/**
 * Job 9.8 (pick the activity to log a call to): the RelatedPdActivityList route's module gives the
 * screen its view model, which lists the called person's stored activities of visible types, newest
 * first; with none to pick from it goes straight on to the call summary and closes itself.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class RelatedPdActivityListViewModelTest {
    // the session's container as the session registry opens it (JalvolorApp.createSessionDi)
    private val di = JalvolorApp.getSessionManager().createSession(51L, 52L, null).di
    private val io = Executors.newSingleThreadExecutor()

    private fun <T> offMain(block: suspend () -> T): T = io.submit<T> { runBlocking { block() } }.get()

    @After fun close() {
        di.direct.instance<PDRoomDatabase>().close()
        io.shutdown()
    }

    private fun person(name: String): Person {
        val person = Person(ModelData(null, null), name, visibleTo = 3, isActive = true)
        offMain { di.direct.instance<PersonLocalDatasource>().upsertPerson(person) }
        return person
    }

    private fun viewModelFor(personSqlId: Long): RelatedPdActivityListViewModel {
        val args = RelatedPdActivityListArgs(personSqlId, null, null, null, null, 65_000L, 1_700_000_000_000L, 1)
        val routeDi = DI {
            extend(di)
            import(createModule(Screen.RelatedPdActivityList(args)))
        }
        return KodeinViewModelFactory(routeDi.direct).create(RelatedPdActivityListViewModel::class.java)
    }

    @Test fun listsTheCalledPersonsActivitiesNewestFirst() {
        val call = ActivityTypeModel(1, 1, "Call", "call", "#000000", "call", isActive = true, isCustom = false)
        offMain { di.direct.instance<ActivityTypeRepository>().insertAll(listOf(call)) }
        val mari = person("Mari")
        val other = person("Toomas")
        val local = di.direct.instance<ActivityLocalDatasource>()
        offMain {
            local.markActivityAsSynced(PdActivity(ModelData(null, 701L, 0), "First call", type = call, isActive = true, person = mari, activityStartInSeconds = 1_000L))
            local.markActivityAsSynced(PdActivity(ModelData(null, 702L, 0), "Follow-up", type = call, isActive = true, person = mari, activityStartInSeconds = 2_000L))
            local.markActivityAsSynced(PdActivity(ModelData(null, 703L, 0), "Not hers", type = call, isActive = true, person = other, activityStartInSeconds = 3_000L))
        }

        val viewModel = viewModelFor(mari.id!!)
        val deadline = System.currentTimeMillis() + 10_000
        while (viewModel.uiState.value.loading && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertEquals(listOf("Follow-up", "First call"), viewModel.uiState.value.activityList.map { it.activity.subject })
    }

    @Test fun withNothingToPickOpensTheCallSummaryAndCloses() {
        val anu = person("Anu")
        val viewModel = viewModelFor(anu.id!!)

        val sent = io.submit<List<NavigationEvent>> { runBlocking { withTimeout(10_000) { viewModel.events.take(2).toList() } } }
        while (!sent.isDone) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val events = sent.get()
        val summary = events[0] as NavigationEvent.NavigateToCallScreen
        assertEquals(anu.id, summary.args.personSqlId)
        assertEquals(65_000L, summary.args.callDurationInMillis)
        assertEquals(NavigationEvent.NavigateBack, events[1])
    }
}
