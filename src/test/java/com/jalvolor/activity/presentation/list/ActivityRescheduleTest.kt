/*
 * Checks the reschedule path from the list's view model down to storage. An activity type and a
 * synced activity are written to the local store, and the activity list route is opened in the
 * shell. The view model's updateActivityTime then gets a new start in milliseconds. The test polls
 * the repository until the start reads back in seconds, then checks that the change queue holds
 * exactly one update, carrying the activity's server id.
 */
package com.jalvolor.activity.presentation.list

import com.jalvolor.StartedJalvolorApp
import activity.PdActivity
import app.activity5.ActivityTypeModel
import app.data.repository.ActivityTypeRepository
import app.data.repository.EntityChangeRepository
import app.router.screen.Screen
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.ModelData
import com.jalvolor.models.UpdateChange
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.After
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import app.data.repository.ActivityRepository as ActivityLocalDatasource

/**
 * Job 9.7 (reschedule an activity): the time picked in the activity list's reschedule sheet goes to
 * the list's view model as the sheet hands it on (updateActivityTime); the stored activity's start
 * moves in Room and the update is queued for the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ActivityRescheduleTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    /**
     * One worker thread serves every offMain call, so the store calls run in the order the test
     * makes them; it is shut down after each test.
     */
    private val io = Executors.newSingleThreadExecutor()

    @After fun stop() { io.shutdown() }

    /**
     * Runs the suspend block to completion on the io thread while the caller blocks in get(); a
     * failure in the block comes out of get() wrapped in ExecutionException.
     */
    private fun <T> offMain(block: suspend () -> T): T = io.submit<T> { runBlocking { block() } }.get()

    @Test
    fun reschedulingAStoredActivityMovesItsStartAndQueuesTheUpdate() {
        val session = standIn.login().di
        val meeting = ActivityTypeModel(2, 2, "Meeting", "meeting", "#000000", "meeting", isActive = true, isCustom = false)
        val stored = PdActivity(ModelData(null, 802L, 0), "Visit the depot", type = meeting, isActive = true,
            activityStartInSeconds = 1_900_000_000L)
        offMain {
            session.direct.instance<ActivityTypeRepository>().insertAll(listOf(meeting))
            // The final assertion expects only 802 in the queue, so it relies on this synced write
            // queuing no change of its own.
            session.direct.instance<ActivityLocalDatasource>().markActivityAsSynced(stored)
        }
        val repository = session.direct.instance<ActivityRepository>()
        // Read back through the repository to get the local id that the later lookup needs; !!
        // fails the test if 802 is not found.
        val activity = offMain { repository.getActivityByJalvolorId(802L) }!!
        // the activity list's view model, in its route opened in the shell
        val shell = ShellScreens(rule)
        val viewModel = shell.routeViewModel<ActivityListViewModel2>(shell.openRoute(Screen.ActivityList))

        // 1_900_086_400_000 ms is 1_900_086_400 s, which is 86_400 s (one day) after the stored
        // 1_900_000_000.
        viewModel.updateActivityTime(activity, 1_900_086_400_000L, false)

        // Polled because the update lands asynchronously; the stored start is in seconds, so it is
        // compared against the millisecond argument divided by 1000.
        standIn.waitFor { offMain { repository.getActivityByLocalId(activity.getId()!!) }?.activityStartInSeconds == 1_900_086_400L }
        val changes = offMain { session.direct.instance<EntityChangeRepository<Long>>().getChanges(AnalyticsEntityType.ACTIVITY) }
        // The cast throws if any queued change is not an UpdateChange, and list equality demands
        // exactly one entry.
        assertEquals(listOf(802L), changes.map { (it as UpdateChange<*>).entityJalvolorId })
    }
}
