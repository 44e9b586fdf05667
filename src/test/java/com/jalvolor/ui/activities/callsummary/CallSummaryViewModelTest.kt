package com.jalvolor.ui.activities.callsummary

import com.jalvolor.StartedJalvolorApp
import androidx.test.core.app.ApplicationProvider
import app.activity5.TimeDuration
import app.data.repository.EntityChangeRepository
import app.di.modules.CallSummaryDIModuleData
import app.di.modules.buildModule
import com.jalvolor.JalvolorApp
import com.jalvolor.activity.presentation.detail.ActivityWriteType
import com.jalvolor.base.presentation.utils.CallActionsProvider
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.singleton
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.lang.reflect.Proxy
import java.util.concurrent.Executors

/**
 * Job 19.4 (post-call summary): after a tracked outgoing call, the summary's view model, in the
 * container the call summary module builds from the call's data, prepares a done "outgoing call"
 * activity of the call's length; saving it with a note stores it and queues it for the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class CallSummaryViewModelTest {

    @get:Rule val standIn = StandInSessionRule()
    private val io = Executors.newSingleThreadExecutor()

    private fun <T> offMain(block: suspend () -> T): T = io.submit<T> { runBlocking { block() } }.get()

    @Test
    fun `an outgoing call's summary is saved as a done activity of the call's length with the note`() {
        standIn.login()
        val sessionDi = ApplicationProvider.getApplicationContext<JalvolorApp>().di
        val callDi = DI {
            extend(sessionDi)
            buildModule(
                CallSummaryDIModuleData(
                    callStartTimeInMillis = 1_700_000_000_000,
                    callDurationInMillis = 90_000,
                    callSource = 2,
                    incomingCallText = "Incoming call",
                    outgoingCallText = "Outgoing call",
                    personSqlId = 0, orgSqlId = 0, dealSqlId = 0, leadLocalid = 0, activitySqlId = 0,
                )
            ).invoke(this)
            // the call actions (CallActionHandler) are bound only by a module not in the build yet;
            // the summary asks them only for the call source's name
            bind<CallActionsProvider>() with singleton {
                Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CallActionsProvider::class.java)) { _, method, _ ->
                    if (method.name == "getCallSourceName") "call" else null
                } as CallActionsProvider
            }
        }
        val viewModel = callDi.direct.instance<CallSummaryViewModel>(tag = CallSummaryViewModel::class.java.simpleName)

        standIn.waitFor { viewModel.activityState.value != null }
        val prepared = viewModel.activityState.value!!
        assertEquals("Outgoing call", prepared.subject)
        assertTrue(prepared.isDone)
        assertEquals(TimeDuration.fromMillis(90_000), prepared.duration)

        viewModel.setNote("<p>Agreed on a demo</p>")
        viewModel.saveActivity()
        standIn.waitFor { viewModel.saveResultState.value != null }

        assertEquals(true to ActivityWriteType.Create, viewModel.saveResultState.value)
        val localId = prepared.getId()!!
        val saved = offMain { sessionDi.direct.instance<ActivityRepository>().getActivityByLocalId(localId) }!!
        assertEquals("Outgoing call", saved.subject)
        assertEquals("<p>Agreed on a demo</p>", saved.note)
        assertTrue(saved.isDone)
        val changes = offMain { sessionDi.direct.instance<EntityChangeRepository<Long>>().getChanges(AnalyticsEntityType.ACTIVITY) }
        assertTrue(changes.toString(), changes.isNotEmpty())
    }
}
