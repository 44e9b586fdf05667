/*
 * Opens the RelatedPdActivityList route in the shell for a person and checks what it shows or
 * where it goes. Each test logs in, stores activity types, persons and synced activities through
 * the local data sources on a single worker thread, and then opens the route. The first two tests
 * read the list from the route's view model or from the screen. The third finds the call summary
 * among the started screens and checks its extras.
 */
package com.jalvolor.activity.presentation.relatedlist

import activity.PdActivity
import app.activity5.ActivityTypeModel
import app.models.organization.Person
import app.navigation2.RelatedPdActivityListArgs
import app.router.screen.Screen
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.models.ModelData
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.activities.callsummary.CallSummaryNewActivity
import com.jalvolor.ui.compose.ComposeNavigationActivity
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.Executors
import app.data.repository.ActivityRepository as ActivityLocalDatasource
import app.data.repository.ActivityTypeRepository
import app.data.repository.PersonRepository as PersonLocalDatasource

/**
 * Job 9.8 (pick the activity to log a call to): the RelatedPdActivityList route, opened in the shell
 * after a call, lists the called person's stored activities of visible types, newest first; with none
 * to pick from it goes straight on to the call summary.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class RelatedPdActivityListViewModelTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    /**
     * Built from the compose rule at construction, so every test in the class shares one helper
     * over that rule.
     */
    private val shell = ShellScreens(rule)
    private val io = Executors.newSingleThreadExecutor()

    /**
     * Blocks the caller until the suspend block finishes on the io thread, keeping database calls
     * off the test thread.
     */
    private fun <T> offMain(block: suspend () -> T): T = io.submit<T> { runBlocking { block() } }.get()

    @After fun close() = io.shutdown()

    /**
     * Callers read id!! from the returned object, so it must carry the local id once the upsert
     * has run.
     */
    private fun person(di: DI, name: String): Person {
        val person = Person(ModelData(null, null), name, visibleTo = 3, isActive = true)
        offMain { di.direct.instance<PersonLocalDatasource>().upsertPerson(person) }
        return person
    }

    /**
     * 65_000L comes back as the call summary's call_duration_in_millis extra, as the last test
     * checks.
     */
    private fun openAfterCallWith(personSqlId: Long): ActivityScenario<ComposeNavigationActivity> =
        shell.openRoute(Screen.RelatedPdActivityList(RelatedPdActivityListArgs(personSqlId, null, null, null, null, 65_000L, 1_700_000_000_000L, 1)))

    @Test fun listsTheCalledPersonsActivitiesNewestFirst() {
        val di = standIn.login().di
        val call = ActivityTypeModel(1, 1, "Call", "call", "#000000", "call", isActive = true, isCustom = false)
        offMain { di.direct.instance<ActivityTypeRepository>().insertAll(listOf(call)) }
        val mari = person(di, "Mari")
        val other = person(di, "Toomas")
        val local = di.direct.instance<ActivityLocalDatasource>()
        offMain {
            // Mari's activities start at 1_000 and 2_000, so newest first gives Follow-up, then
            // First call.
            local.markActivityAsSynced(PdActivity(ModelData(null, 701L, 0), "First call", type = call, isActive = true, person = mari, activityStartInSeconds = 1_000L))
            local.markActivityAsSynced(PdActivity(ModelData(null, 702L, 0), "Follow-up", type = call, isActive = true, person = mari, activityStartInSeconds = 2_000L))
            // Toomas's activity is the newest at 3_000, yet it must not appear in Mari's list.
            local.markActivityAsSynced(PdActivity(ModelData(null, 703L, 0), "Not hers", type = call, isActive = true, person = other, activityStartInSeconds = 3_000L))
        }

        val viewModel = shell.routeViewModel<RelatedPdActivityListViewModel>(openAfterCallWith(mari.id!!))
        // Waits until the screen shows the list, so the view model's state is read only after it
        // has loaded.
        shell.waitForText("First call")
        assertEquals(listOf("Follow-up", "First call"), viewModel.uiState.value.activityList.map { it.activity.subject })
    }

    /**
     * Only a Meeting type is stored here, so a listed row shows that the route keeps types other
     * than Call.
     */
    @Test fun listsActivitiesOfOtherTypesThanCalls() {
        val di = standIn.login().di
        val meeting = ActivityTypeModel(2, 2, "Meeting", "meeting", "#000000", "meeting", isActive = true, isCustom = false)
        offMain { di.direct.instance<ActivityTypeRepository>().insertAll(listOf(meeting)) }
        val mari = person(di, "Mari")
        offMain {
            di.direct.instance<ActivityLocalDatasource>().markActivityAsSynced(
                PdActivity(ModelData(null, 704L, 0), "Site visit", type = meeting, isActive = true, person = mari, activityStartInSeconds = 1_000L))
        }

        openAfterCallWith(mari.id!!)
        shell.waitForText("Site visit")
    }

    /**
     * Anu has no stored activities, so the route has nothing to offer and moves straight on.
     */
    @Test fun withNothingToPickOpensTheCallSummary() {
        val anu = person(standIn.login().di, "Anu")
        openAfterCallWith(anu.id!!)

        // Started screens are drained one by one until the call summary appears, which skips any
        // started before it.
        val summary = generateSequence { shell.nextStarted() }.first { it.component?.className == CallSummaryNewActivity::class.java.name }
        // Both extras default to 0 when absent, so a missing extra fails against the person's id
        // and 65_000.
        assertEquals(anu.id to 65_000L, summary.getLongExtra("person_sql_id", 0) to summary.getLongExtra("call_duration_in_millis", 0))
    }
}
