package com.jalvolor.activity.presentation.list

import com.jalvolor.StartedJalvolorApp
import activity.PdActivity
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import app.activity5.ActivityTypeModel
import app.data.repository.ActivityTypeRepository
import com.jalvolor.models.ModelData
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.activities.activitydetail.PdActivityDetailActivity
import com.jalvolor.ui.compose.ShellScreens
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.After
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
 * Job 9.1, the activity list in the shell: a stored activity is listed on the Activities tab, a tap on
 * it opens the activity, and marking it done through the list's view model stores it done (the filter
 * drawer: ActivityListFilterDrawerTest). One shell test a class: the list presents its pages on Compose's one
 * AndroidUiDispatcher.Main a JVM, which a second test in the JVM can find stuck (a dispatch left pending when
 * Robolectric reset the main looper), its list then staying empty.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class PdActivityListScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    private val io = Executors.newSingleThreadExecutor()

    @After fun stop() { io.shutdown() }

    private fun <T> offMain(block: suspend () -> T): T = io.submit<T> { runBlocking { block() } }.get()

    @Test
    fun listsAStoredActivityOpensItOnTapAndMarksItDone() {
        val session = standIn.login().di
        val call = ActivityTypeModel(1, 1, "Call", "call", "#000000", "call", isActive = true, isCustom = false)
        val activity = PdActivity(ModelData(null, 801L, 0), "Call the harbour master", type = call, isActive = true,
            activityStartInSeconds = 1_900_000_000L)
        offMain {
            session.direct.instance<ActivityTypeRepository>().insertAll(listOf(call))
            session.direct.instance<ActivityLocalDatasource>().markActivityAsSynced(activity)
        }
        // the Activities tab of the shell
        val shell = ShellScreens(rule)
        val viewModel = shell.routeViewModel<ActivityListViewModel2>(shell.openTab("Activities"))
        shell.click("Call the harbour master")
        val opened = shell.nextStarted()
        assertEquals(PdActivityDetailActivity::class.java.name, opened.component?.className)
        // the view model's open event (the reschedule snackbar's action) opens the activity too
        viewModel.openActivity(offMain { session.direct.instance<ActivityRepository>().getActivityByJalvolorId(801L) })
        assertEquals(PdActivityDetailActivity::class.java.name, shell.nextStarted().component?.className)

        val repository = session.direct.instance<ActivityRepository>()
        val localId = offMain { repository.getActivityByJalvolorId(801L) }!!.getId()!!
        viewModel.setActivityDone(localId, true)
        standIn.waitFor { offMain { repository.getActivityByLocalId(localId) }?.isDone == true }
    }
}
