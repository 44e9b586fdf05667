package com.jalvolor.repositories.workers

import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import app.data.repository.DealRepository as DealLocal
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import remoteconfig.RemoteConfig
import java.util.concurrent.TimeUnit

/**
 * Job 24.2: schedulePeriodicSync, as the splash screen and the login call it, schedules the
 * periodic sync only for a signed-in session, keeps the running schedule while the configured
 * period stays the same and replaces it when the period changed.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class PeriodicSyncSchedulingTest {
    @get:Rule val standIn = StandInSessionRule()

    @Test fun schedulesForASessionKeepsTheSameScheduleAndReplacesAChangedOne() {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        // JalvolorApp.onCreate sets the remote-config defaults (the sync configuration among them) in the background.
        val deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(60)
        while (FirebaseRemoteConfig.getInstance().getString("android_sync_configuration").isEmpty()) {
            check(System.currentTimeMillis() < deadline) { "no remote-config defaults" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val workManager = WorkManager.getInstance(app)
        fun scheduled() = workManager.getWorkInfosForUniqueWork("PERIODIC_SYNC_SCHEDULER").get()
            .filter { it.state != WorkInfo.State.CANCELLED }
        val scheduler = app.di.direct.instance<SyncScheduler>()

        scheduler.schedulePeriodicSync()
        assertTrue("nothing is scheduled without a session", scheduled().isEmpty())

        JalvolorApp.getSessionManager().createSession(1, 1, "demo")
        scheduler.schedulePeriodicSync()
        val first = scheduled().single()
        val period = app.di.direct.instance<FeatureFlagStore>().syncPeriod
        assertEquals(TimeUnit.HOURS.toMillis(period), first.periodicityInfo!!.repeatIntervalMillis)

        scheduler.schedulePeriodicSync()
        assertEquals(first.id, scheduled().single().id)

        app.di.direct.instance<FeatureFlagStore>().syncPeriod = period + 1
        scheduler.schedulePeriodicSync()
        val replaced = scheduled().single()
        assertNotEquals(first.id, replaced.id)
        assertEquals(TimeUnit.HOURS.toMillis(period), replaced.periodicityInfo!!.repeatIntervalMillis)
    }

    /**
     * Job 24.2: the periodic run, as WorkManager starts it once its period has passed, enqueues the
     * delta sync chain (PERIODIC_SYNC, on an unmetered network while charging), which brings a deal
     * made on the server after the login's cold sync into Room.
     */
    @Test fun periodicRunSyncsWhatTheServerGotSinceTheColdSync() {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val session = standIn.login()
        standIn.syncColdLaunch()
        val remoteId = standIn.client.create("deals", JsonObject().apply { addProperty("title", "Harbor cranes") }).get("id").asLong

        app.di.direct.instance<SyncScheduler>().schedulePeriodicSync()
        val workManager = WorkManager.getInstance(app)
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        val scheduler = workManager.getWorkInfosForUniqueWork("PERIODIC_SYNC_SCHEDULER").get().single().id
        driver.setInitialDelayMet(scheduler)
        driver.setPeriodDelayMet(scheduler)
        standIn.waitFor {
            val chain = workManager.getWorkInfosForUniqueWork("PERIODIC_SYNC").get()
            chain.filter { it.state == WorkInfo.State.ENQUEUED }.forEach { driver.setAllConstraintsMet(it.id) }
            chain.isNotEmpty() && chain.all { it.state == WorkInfo.State.SUCCEEDED }
        }
        val stored = runBlocking(Dispatchers.IO) { session.di.direct.instance<DealLocal>().findByJalvolorId(remoteId) }
        assertEquals("Harbor cranes", stored?.title)
    }

    /**
     * Job 24.2's bad answer: with a sync configuration that is no JSON published and fetched, the
     * periodic run falls back to the built-in configuration, which names no entity: its chain holds
     * the before, essential and after steps only.
     */
    @Test fun periodicRunWithABrokenConfigurationSyncsTheEssentialsOnly() {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        standIn.login()
        val key = "android_sync_configuration"
        standIn.waitFor { FirebaseRemoteConfig.getInstance().getString(key).isNotEmpty() }
        val builtIn = FirebaseRemoteConfig.getInstance().getString(key)
        FirebaseRemoteConfig.publish(key, "{")
        try {
            val remoteConfig = app.di.direct.instance<RemoteConfig>()
            remoteConfig.fetchRemoteConfig(object : RemoteConfig.FetchListener { override fun onSuccess() {}; override fun onFailure() {} })
            standIn.waitFor { remoteConfig.getString(key) == "{" }
            app.di.direct.instance<SyncScheduler>().schedulePeriodicSync()
            val workManager = WorkManager.getInstance(app)
            val scheduler = workManager.getWorkInfosForUniqueWork("PERIODIC_SYNC_SCHEDULER").get().single().id
            WorkManagerTestInitHelper.getTestDriver(app)!!.run { setInitialDelayMet(scheduler); setPeriodDelayMet(scheduler) }
            val steps = { workManager.getWorkInfosForUniqueWork("PERIODIC_SYNC").get().flatMap { it.tags }.filter { it.endsWith("Worker") } }
            standIn.waitFor { steps().isNotEmpty() }
            assertEquals(listOf(BeforeSyncWorker::class, EssentialDataWorker::class, AfterSyncWorker::class).map { it.java.name }.sorted(), steps().sorted())
        } finally {
            FirebaseRemoteConfig.publish(key, builtIn)
        }
    }

    /**
     * Job 24.2 with an empty sync configuration published and fetched: the periodic sync falls back
     * to the built-in configuration and is scheduled every 24 hours.
     */
    @Test fun anEmptyConfigurationSchedulesTheBuiltInPeriod() {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        standIn.login()
        val key = "android_sync_configuration"
        standIn.waitFor { FirebaseRemoteConfig.getInstance().getString(key).isNotEmpty() }
        val builtIn = FirebaseRemoteConfig.getInstance().getString(key)
        FirebaseRemoteConfig.publish(key, "")
        try {
            val remoteConfig = app.di.direct.instance<RemoteConfig>()
            remoteConfig.fetchRemoteConfig(object : RemoteConfig.FetchListener { override fun onSuccess() {}; override fun onFailure() {} })
            standIn.waitFor { remoteConfig.getString(key).isEmpty() }
            app.di.direct.instance<SyncScheduler>().schedulePeriodicSync()
            val scheduled = WorkManager.getInstance(app).getWorkInfosForUniqueWork("PERIODIC_SYNC_SCHEDULER").get()
                .single { it.state != WorkInfo.State.CANCELLED }
            assertEquals(TimeUnit.HOURS.toMillis(24), scheduled.periodicityInfo!!.repeatIntervalMillis)
        } finally {
            // the built-in value made active again, as the tests after this one read it
            FirebaseRemoteConfig.publish(key, builtIn)
            FirebaseRemoteConfig.getInstance().run { fetch(0); activate() }
        }
    }
}
