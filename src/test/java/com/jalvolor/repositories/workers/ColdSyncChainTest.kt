package com.jalvolor.repositories.workers

import com.jalvolor.StartedJalvolorApp
import android.util.Log
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.JsonObject
import app.data.repository.DealRepository as DealLocal
import app.data.repository.OrganizationRepository as OrganizationLocal
import app.data.repository.PersonRepository as PersonLocal
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import java.util.concurrent.TimeUnit
import org.junit.Rule

/**
 * Job 24.1: the cold-launch sync chain (Before, Essential, Organization, Person, Deal, Lead,
 * Activity, Email, After) as WorkerSyncScheduler.syncColdLaunch enqueues it, run by WorkManager's
 * test driver against the stand-in server, which holds an organization, a person and a deal that
 * earlier requests created; afterwards the three are in the session's Room database.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ColdSyncChainTest {
    @get:Rule val standIn = StandInSessionRule()
    private lateinit var app: StartedJalvolorApp

    @Before fun setUp() {
        app = ApplicationProvider.getApplicationContext()
        // JalvolorApp.onCreate sets the remote-config defaults (the sync configuration among them) in the background.
        val deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(60)
        while (FirebaseRemoteConfig.getInstance().getString("android_sync_configuration").isEmpty()) {
            check(System.currentTimeMillis() < deadline) { "no remote-config defaults" }
            ShadowLooper.idleMainLooper()
            Thread.sleep(10)
        }
        val config = Configuration.Builder()
            .setMinimumLoggingLevel(Log.DEBUG)
            .setExecutor(SynchronousExecutor())
            .build()
        WorkManagerTestInitHelper.initializeTestWorkManager(app, config)
    }

    @Test fun coldLaunchChainStoresWhatTheServerHolds() {
        val client = standIn.client
        val organization = client.create("organizations", JsonObject().apply { addProperty("name", "Northwind Traders") })
        val person = client.create("persons", JsonObject().apply {
            addProperty("name", "Ada Park")
            add("org_id", organization.get("id"))
        })
        val deal = client.create("deals", JsonObject().apply {
            addProperty("title", "Northwind fleet renewal")
            addProperty("value", 1200)
            add("person_id", person.get("id"))
            add("org_id", organization.get("id"))
        })
        val session = standIn.login()

        val scheduler = app.di.direct.instance<SyncScheduler>()
        scheduler.syncColdLaunch("test")
        val infos = awaitChain("COLD_SYNC")

        assertTrue(infos.joinToString { "${it.tags} ${it.state}" }, infos.all { it.state == WorkInfo.State.SUCCEEDED })
        // Before, Essential, one request per entity in the default configuration, After.
        assertEquals(9, infos.size)

        // Read back through the program's local data sources.
        val organizations = session.di.direct.instance<OrganizationLocal>()
        val persons = session.di.direct.instance<PersonLocal>()
        val deals = session.di.direct.instance<DealLocal>()
        runBlocking(Dispatchers.IO) {
            val storedOrganization = organizations.getByJalvolorId(organization.get("id").asLong)
            assertEquals("Northwind Traders", storedOrganization?.name)
            val storedPerson = persons.getByJalvolorId(person.get("id").asLong)
            assertEquals("Ada Park", storedPerson?.name)
            val storedDeal = deals.findByJalvolorId(deal.get("id").asLong)
            assertEquals("Northwind fleet renewal", storedDeal?.title)
        }
    }

    /** Job 24.1's failure path: with the server down the essential data download retries and the entity workers wait. */
    @Test fun coldLaunchChainRetriesWhenTheServerIsDown() {
        standIn.login()
        standIn.server.stop()
        app.di.direct.instance<SyncScheduler>().syncColdLaunch("test")
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        val chain = { WorkManager.getInstance(app).getWorkInfosForUniqueWork("COLD_SYNC").get() }
        val essential = { chain().single { EssentialDataWorker::class.java.name in it.tags } }
        standIn.waitFor {
            chain().filter { it.state == WorkInfo.State.ENQUEUED && it.runAttemptCount == 0 }.forEach { driver.setAllConstraintsMet(it.id) }
            essential().runAttemptCount > 0 && essential().state == WorkInfo.State.ENQUEUED
        }
        assertTrue(chain().filter { OrganizationWorker::class.java.name in it.tags }.all { it.state == WorkInfo.State.BLOCKED })
    }

    /** Job 11.6: the chain's mail request stores the mail threads of the server in Room, and the chain goes on to its end. */
    @Test fun coldLaunchChainStoresTheMailThreads() {
        standIn.client.create("mailbox/mailThreads", JsonObject().apply { addProperty("subject", "Fleet renewal terms") })
        val session = standIn.login()
        assertTrue(standIn.syncColdLaunch().all { it.state == WorkInfo.State.SUCCEEDED })
        assertEquals(listOf("Fleet renewal terms"), standIn.rows(session, "SELECT subject FROM mail_threads"))
    }

    /*
     * Job 24.1's entity workers, each with the server down when its turn in the chain comes: with no
     * page of the change feed the organization, person, deal and activity downloads retry, the lead
     * download fails (and the rest of the chain with it), the mail download ends the sync as done.
     */
    @Test fun organizationsRetryWhenTheServerIsDown() = assertEquals(WorkInfo.State.ENQUEUED, runWithTheServerDown(OrganizationWorker::class.java))
    @Test fun personsRetryWhenTheServerIsDown() = assertEquals(WorkInfo.State.ENQUEUED, runWithTheServerDown(PersonWorker::class.java))
    @Test fun dealsRetryWhenTheServerIsDown() = assertEquals(WorkInfo.State.ENQUEUED, runWithTheServerDown(DealWorker::class.java))
    @Test fun activitiesRetryWhenTheServerIsDown() = assertEquals(WorkInfo.State.ENQUEUED, runWithTheServerDown(PdActivityWorker::class.java))
    @Test fun leadsFailTheChainWhenTheServerIsDown() {
        assertEquals(WorkInfo.State.FAILED, runWithTheServerDown(LeadWorker::class.java))
        assertTrue(chain().filter { AfterSyncWorker::class.java.name in it.tags }.all { it.state == WorkInfo.State.FAILED })
    }
    @Test fun mailEndsTheSyncWhenTheServerIsDown() {
        assertEquals(WorkInfo.State.SUCCEEDED, runWithTheServerDown(EmailWorker::class.java))
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        standIn.waitFor { chain().onEach { if (it.state == WorkInfo.State.ENQUEUED) driver.setAllConstraintsMet(it.id) }.all { it.state == WorkInfo.State.SUCCEEDED } }
    }

    private fun chain() = WorkManager.getInstance(app).getWorkInfosForUniqueWork("COLD_SYNC").get()

    /** Runs the login's cold chain up to [worker], stops the server and runs [worker]: its state once the first attempt ended. */
    private fun runWithTheServerDown(worker: Class<*>): WorkInfo.State {
        standIn.login()
        app.di.direct.instance<SyncScheduler>().syncColdLaunch("test")
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        val target = { chain().single { worker.name in it.tags } }
        standIn.waitFor {
            chain().filter { it.state == WorkInfo.State.ENQUEUED && it.id != target().id }.forEach { driver.setAllConstraintsMet(it.id) }
            target().state == WorkInfo.State.ENQUEUED
        }
        standIn.server.stop()
        driver.setAllConstraintsMet(target().id)
        standIn.waitFor { target().state.isFinished || target().runAttemptCount > 0 && target().state == WorkInfo.State.ENQUEUED }
        return target().state
    }

    /** Lets the requests of the unique chain [name] run and waits until every one has finished; returns them. */
    private fun awaitChain(name: String): List<WorkInfo> {
        val workManager = WorkManager.getInstance(app)
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        val deadline = System.currentTimeMillis() + TimeUnit.SECONDS.toMillis(60)
        while (true) {
            ShadowLooper.idleMainLooper()
            val infos = workManager.getWorkInfosForUniqueWork(name).get()
            // The cold chain asks for a connected network: the test driver grants it per request.
            infos.filter { it.state == WorkInfo.State.ENQUEUED }.forEach { driver.setAllConstraintsMet(it.id) }
            if (infos.isNotEmpty() && infos.all { it.state.isFinished }) return infos
            check(System.currentTimeMillis() < deadline) { infos.joinToString { "${it.tags} ${it.state}" } }
            Thread.sleep(50)
        }
    }
}
