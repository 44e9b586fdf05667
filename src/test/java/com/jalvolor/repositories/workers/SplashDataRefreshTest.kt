package com.jalvolor.repositories.workers

import com.jalvolor.StartedJalvolorApp
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.data.repository.PipelineRepository as PipelineLocal
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit

/**
 * Job 24.3: the daily splash data refresh (scheduleSplashDataUpdate, SplashDataWorker) brings a
 * pipeline and its stage that another device created on the stand-in server into Room.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class SplashDataRefreshTest {
    @get:Rule val standIn = StandInSessionRule()

    @Test fun dailyRefreshStoresThePipelinesOfTheServer() {
        val app = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()
        // With SynchronousExecutor the test WorkManager runs work on the thread that enqueues it.
        // The init has to come before scheduleSplashDataUpdate, so the request reaches this
        // instance.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val client = standIn.client
        val pipeline = client.create("pipelines", JsonObject().apply {
            addProperty("name", "Partners")
            addProperty("active", true)
        })
        client.create("stages", JsonObject().apply {
            addProperty("name", "Introduced")
            // The stage refers to the pipeline by the id the server returned in the create reply,
            // so both records are linked as another device would link them.
            add("pipeline_id", pipeline.get("id"))
        })
        // Logging in makes the session's container the application's, and the repository below is
        // read from that session's container.
        val session = standIn.login()

        // The first run of the daily request comes at once.
        app.di.direct.instance<SyncScheduler>().scheduleSplashDataUpdate()

        val pipelines = session.di.direct.instance<PipelineLocal>()
        val id = pipeline.get("id").asLong
        val deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(60)
        // The loop stops as soon as any stage is stored for the pipeline, or at the deadline. On
        // timeout the assertions below report what is missing.
        while (runBlocking(Dispatchers.IO) { pipelines.listStages(id) }.isEmpty() && System.currentTimeMillis() < deadline) {
            // Idling the main looper lets work posted to the main thread run between polls.
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
        runBlocking(Dispatchers.IO) {
            // getPipeline answers null when the row is absent, so a missing pipeline fails the
            // assertion against null instead of throwing.
            assertEquals("Partners", pipelines.getPipeline(id)?.name)
            assertEquals(listOf("Introduced"), pipelines.listStages(id).map { it.name })
        }
    }
}
