package com.jalvolor.ui.activities.activitylist

import activity.PdActivity
import app.data.repository.EntityChangeRepository
import app.repository.ActivityDoneRepository
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.ModelData
import com.jalvolor.models.UpdateChange
import com.jalvolor.room.PDRoomDatabase
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.util.concurrent.Executors
import app.data.repository.ActivityRepository as ActivityLocalDatasource

/**
 * Job 9.1 (mark an activity done from the activity list): the list's ActivityDoneRepository
 * (ActivityListPresenter) marks the stored activity done through the program's ActivityRepository;
 * the session's Room row changes and the offline queue holds the change for the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ActivityListPresenterTest {
    // the session's container as the session registry opens it (JalvolorApp.createSessionDi)
    private val di = JalvolorApp.getSessionManager().createSession(41L, 42L, null).di
    private val io = Executors.newSingleThreadExecutor()

    private fun <T> offMain(block: suspend () -> T): T = io.submit<T> { runBlocking { block() } }.get()

    @After fun close() {
        di.direct.instance<PDRoomDatabase>().close()
        io.shutdown()
    }

    @Test fun marksTheStoredActivityDoneAndQueuesTheChange() {
        val local = di.direct.instance<ActivityLocalDatasource>()
        val call = PdActivity(ModelData(null, 501L, 0), subject = "Call Mari", isActive = true)
        offMain { local.markActivityAsSynced(call) }
        val localId = call.id!!

        // as BusinessLogicModules binds it
        val presenter = di.direct.instance<ActivityDoneRepository>()
        assertTrue(offMain { presenter.setActivityDoneFlag(localId, true) })

        assertTrue(offMain { local.getActivityBySqlId(localId) }!!.isDone)
        val changes = offMain { di.direct.instance<EntityChangeRepository<Long>>().getChanges(AnalyticsEntityType.ACTIVITY) }
        assertEquals(listOf(UpdateChange(AnalyticsEntityType.ACTIVITY, 501L, mapOf("done" to "true"))), changes)
        // an id that no row has changes nothing
        assertFalse(offMain { presenter.setActivityDoneFlag(localId + 1000, true) })
    }

    @Test fun setActivityDoneStoresTheDoneFlag() {
        val local = di.direct.instance<ActivityLocalDatasource>()
        val call = PdActivity(ModelData(null, 502L, 0), subject = "Call Jaan", isActive = true)
        offMain { local.markActivityAsSynced(call) }
        val presenter = di.direct.instance<ActivityDoneRepository>()

        offMain { presenter.setActivityDone(call.id!!, true) }

        assertTrue(offMain { local.getActivityBySqlId(call.id!!) }!!.isDone)
    }
}
