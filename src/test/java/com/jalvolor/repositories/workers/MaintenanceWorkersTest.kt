package com.jalvolor.repositories.workers

import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.ui.activities.splash.SplashActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import remoteconfig.RemoteConfig
import session.Session

/**
 * The maintenance workers, each started as the program starts it, run by WorkManager's test driver
 * against the stand-in server, and checked by what they stored or deleted in the session's Room
 * database; each with the failure that its code handles (the server down: retry).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class MaintenanceWorkersTest {
    @get:Rule val standIn = StandInSessionRule()
    private val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
    private lateinit var session: Session
    private val workManager get() = WorkManager.getInstance(app)
    private val driver get() = WorkManagerTestInitHelper.getTestDriver(app)!!

    @Before fun logIn() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        StartedJalvolorApp.installPlayServices(app)
        session = standIn.login()
    }

    private fun rows(sql: String) = standIn.rows(session, sql)

    private fun unique(name: String) = workManager.getWorkInfosForUniqueWork(name).get().single()

    /**
     * Jobs 24.12, 24.6 and 24.7: the splash starts the deal usage download, which stores the server's
     * count, and schedules the daily hard delete and data cleanup; with the server down the download retries.
     */
    @Test fun splashDownloadsTheDealUsageAndRetriesWhenTheServerIsDown() {
        repeat(2) { standIn.client.create("deals", JsonObject().apply { addProperty("title", "Deal $it") }) }
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        standIn.waitFor { rows("SELECT usage FROM feature_capping").isNotEmpty() }
        assertEquals(listOf("2"), rows("SELECT usage FROM feature_capping"))
        for (daily in listOf("HARD_DELETE", "DATA_CLEANUP")) assertTrue(daily, !unique(daily).state.isFinished)

        val downloads = { workManager.getWorkInfosByTag(FeatureCappingWorker::class.java.name).get() }
        val earlier = downloads().map { it.id }
        standIn.server.stop()
        Robolectric.buildActivity(SplashActivity::class.java).setup()
        val retried = { downloads().filter { it.id !in earlier } }
        standIn.waitFor { retried().any { it.runAttemptCount > 0 } }
    }

    /** Jobs 24.11 and 23.5: the field change's download stores the seeded deal field with its group and its required-field rule; with the server down it retries. */
    @Test fun fieldChangeDownloadsTheFieldsAndRetriesWhenTheServerIsDown() {
        val scheduler = app.di.direct.instance<SyncScheduler>()
        scheduler.scheduleFieldChangeAccess(companyId = 1)
        standIn.waitFor { unique("CUSTOM_FIELD_WORKER").state.isFinished }
        assertEquals(WorkInfo.State.SUCCEEDED, unique("CUSTOM_FIELD_WORKER").state)
        assertEquals(listOf("Delivery date|1|1|2"), rows("SELECT name, groupId, isRequired, requiredStages FROM custom_fields_deal_declaration"))
        assertEquals(1, rows("SELECT name FROM field_groups WHERE name = 'Delivery'").size)

        standIn.server.stop()
        scheduler.scheduleFieldChangeAccess(companyId = 1)
        standIn.waitFor { unique("CUSTOM_FIELD_WORKER").runAttemptCount > 0 }
        assertTrue(!unique("CUSTOM_FIELD_WORKER").state.isFinished)
    }
    /** Job 23.5: a deal field shown in one pipeline only is stored linked to it by the field's server id, also after a second download. */
    @Test fun fieldChangeLinksAPipelineFieldByItsServerId() {
        val field = standIn.client.create("dealFields", JsonObject().apply {
            addProperty("name", "Crane count"); addProperty("field_type", "double")
            add("show_in_pipelines", JsonObject().apply { addProperty("show_in_all", false); add("pipeline_ids", JsonArray().apply { add(1) }) })
        })
        val scheduler = app.di.direct.instance<SyncScheduler>()
        repeat(2) {
            scheduler.scheduleFieldChangeAccess(companyId = 1)
            standIn.waitFor { unique("CUSTOM_FIELD_WORKER").state.isFinished }
        }
        assertEquals(listOf("${field.get("id").asLong}|1"), rows("SELECT customFieldRemoteId, pipelineRemoteId FROM custom_fields_pipeline"))
    }

    /**
     * Job 24.6: the daily hard delete, as the scheduler enqueues it, removes from Room a deal that the
     * sync brought as deleted more than 30 days ago and keeps an open one. Under the test driver the
     * worker runs on the calling thread, and Room refuses the main thread: it is scheduled from another.
     */
    @Test fun hardDeleteRemovesDealsDeletedLongAgo() {
        val longAgo = LocalDateTime.now().minusDays(60).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
        standIn.client.create("deals", JsonObject().apply { addProperty("title", "Gone"); addProperty("status", "deleted"); addProperty("close_time", longAgo) })
        standIn.client.create("deals", JsonObject().apply { addProperty("title", "Kept") })
        standIn.syncColdLaunch()
        assertEquals(listOf("Gone", "Kept"), rows("SELECT title FROM deals ORDER BY title"))

        runBlocking(Dispatchers.IO) { app.di.direct.instance<SyncScheduler>().scheduleHardDelete() }
        standIn.waitFor { rows("SELECT title FROM deals") == listOf("Kept") }
    }

    /**
     * Job 24.7: the daily data cleanup, as the scheduler enqueues it, keeps the synced deals, persons
     * and organizations refreshed within the period that the remote config sets (24 hours by
     * default), and drops them once a period of 0 hours, published and fetched, puts them before it.
     */
    @Test fun dataCleanupDropsRowsRefreshedBeforeTheConfiguredPeriod() {
        val org = standIn.client.create("organizations", JsonObject().apply { addProperty("name", "Acme") })
        val person = standIn.client.create("persons", JsonObject().apply { addProperty("name", "Ada"); add("org_id", org.get("id")) })
        standIn.client.create("deals", JsonObject().apply { addProperty("title", "Old"); add("person_id", person.get("id")) })
        standIn.syncColdLaunch()
        val tables = listOf("deals", "persons", "organizations")
        val counts = { tables.map { rows("SELECT COUNT(*) FROM $it").single() } }
        val refreshed = tables.maxOf { rows("SELECT MAX(lastRefresh) FROM $it").single().toLong() }

        runBlocking(Dispatchers.IO) { app.di.direct.instance<SyncScheduler>().scheduleDataCleanup() }
        standIn.waitFor { unique("DATA_CLEANUP").nextScheduleTimeMillis > System.currentTimeMillis() + 3_600_000 }
        assertEquals(listOf("1", "1", "1"), counts())

        val period = "android_data_cleanup_period_in_hours"
        FirebaseRemoteConfig.publish(period, "0")
        try {
            val remoteConfig = app.di.direct.instance<RemoteConfig>()
            remoteConfig.fetchRemoteConfig(object : RemoteConfig.FetchListener { override fun onSuccess() {}; override fun onFailure() {} })
            standIn.waitFor { remoteConfig.getInt(period) == 0 && System.currentTimeMillis() / 1000 > refreshed }
            runBlocking(Dispatchers.IO) { driver.setPeriodDelayMet(unique("DATA_CLEANUP").id) }
            standIn.waitFor { counts() == listOf("0", "0", "0") }
        } finally {
            FirebaseRemoteConfig.publish(period, "24")
        }
    }
}
