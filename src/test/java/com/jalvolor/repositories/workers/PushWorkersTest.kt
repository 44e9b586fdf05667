package com.jalvolor.repositories.workers

import androidx.core.os.bundleOf
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.messaging.RemoteMessage
import com.google.gson.JsonObject
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.util.fcm.JalvolorFirebaseMessagingService
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import session.Session

/**
 * The workers that a silent permissionChanged push starts (jobs 24.8, 24.9, 24.10), each received by
 * the program's messaging service, run by WorkManager's test driver against the stand-in server and
 * checked by what it stored; with the server down each retries.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class PushWorkersTest {
    @get:Rule val standIn = StandInSessionRule()
    private val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
    private lateinit var session: Session

    @Before fun logIn() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        session = standIn.login()
    }

    /** Receives the push for [topic]; waits until the worker it started finished or, with the server down, retried. */
    private fun push(topic: String, worker: Class<*>, serverDown: Boolean = false): WorkInfo {
        val runs = { WorkManager.getInstance(app).getWorkInfosByTag(worker.name).get() }
        val earlier = runs().map { it.id }
        if (serverDown) standIn.server.stop()
        Robolectric.setupService(JalvolorFirebaseMessagingService::class.java).onMessageReceived(
            RemoteMessage(bundleOf("messageType" to "permissionChanged", "topicName" to topic, "companyId" to "${session.id}")))
        val run = { runs().single { it.id !in earlier } }
        standIn.waitFor { run().state.isFinished || run().runAttemptCount > 0 && run().state == WorkInfo.State.ENQUEUED }
        assertEquals(if (serverDown) WorkInfo.State.ENQUEUED else WorkInfo.State.SUCCEEDED, run().state)
        return run()
    }

    private fun rows(sql: String) = standIn.rows(session, sql)

    /** Job 24.8: the app-access push refreshes the user self, storing the user's currency. */
    @Test fun appAccessPushStoresTheUserSelf() {
        push("domain-events.app-access", UserSelfWorker::class.java)
        assertEquals("USD", session.di.direct.instance<PreferencesStorage>().defaultCurrencyCode)
        push("domain-events.app-access", UserSelfWorker::class.java, serverDown = true)
    }

    /** Job 24.9: the permission-set push stores the company's users. */
    @Test fun permissionSetPushStoresTheUsers() {
        push("domain-events.permissionSet", UsersUpdateWorker::class.java)
        assertEquals(listOf("Dana Demo"), rows("SELECT name FROM users WHERE remoteId = 1"))
        push("domain-events.permissionSet", UsersUpdateWorker::class.java, serverDown = true)
    }

    /** Job 24.10: the pipeline-visibility push stores a pipeline and its stage made on the server. */
    @Test fun pipelineVisibilityPushStoresThePipelines() {
        val pipeline = standIn.client.create("pipelines", JsonObject().apply { addProperty("name", "Partners"); addProperty("active", true) })
        standIn.client.create("stages", JsonObject().apply { addProperty("name", "Introduced"); add("pipeline_id", pipeline.get("id")) })
        push("domain-events.team-pipelines-visibility", PipelineUpdateWorker::class.java)
        assertEquals(listOf("Introduced"), rows("SELECT s.name FROM stages s JOIN pipelines p ON s.pipelineLocalId = p.localId WHERE p.remoteId = ${pipeline.get("id")}"))
        push("domain-events.team-pipelines-visibility", PipelineUpdateWorker::class.java, serverDown = true)
    }
}
