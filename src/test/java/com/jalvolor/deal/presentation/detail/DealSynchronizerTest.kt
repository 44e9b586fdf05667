package com.jalvolor.deal.presentation.detail

import com.jalvolor.StartedJalvolorApp
import app.activity4.DealRoom
import app.data.repository.DealRepository as DealLocal
import com.google.gson.JsonObject
import com.jalvolor.implementations.utils.AppStateChecker
import com.jalvolor.models.DealStatus
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.room.PDRoomDatabase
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

/**
 * Job 5.1, opening a deal: the deal details' DealSynchronizer (built as the use-case module builds it, from the
 * session's repositories and AppStateChecker) fetches the stored deal from the server by its remote id, so the
 * screen gets the server's title and organization, and the stored copy is refreshed with them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class DealSynchronizerTest {
    @get:Rule val standIn = StandInSessionRule()
    private val io = Executors.newSingleThreadExecutor()

    @After fun stop() { io.shutdown() }

    @Test
    fun openingAStoredDealFetchesTheServersVersion() {
        val client = standIn.client
        val organization = client.create("organizations", JsonObject().apply { addProperty("name", "Harbor Works") })
        val remote = client.create("deals", JsonObject().apply {
            addProperty("title", "Harbor cranes")
            add("org_id", organization.get("id"))
        })
        val remoteId = remote.get("id").asLong
        val di = standIn.login().di
        val db = di.direct.instance<PDRoomDatabase>()
        val localId = io.submit<Long> {
            db.dealDao().save(DealRoom(remoteId = remoteId, title = "Cranes (old)", titleSearchField = "cranes (old)", status = DealStatus.OPEN))
        }.get()
        val synchronizer = DealSynchronizer(di.direct.instance(), di.direct.instance(), di.direct.instance(), di.direct.instance(), AppStateChecker())

        val opened = io.submit<com.jalvolor.models.Deal?> { runBlocking { synchronizer.fetchDeal(localId) } }.get()

        assertEquals("Harbor cranes", opened?.title)
        assertEquals("Harbor Works", opened?.organization?.name)
        val stored = io.submit<String?> { runBlocking { di.direct.instance<DealLocal>().findByJalvolorId(remoteId)?.title } }.get()
        assertEquals("Harbor cranes", stored)
        db.close()
    }
}
