package com.jalvolor.repositories

import com.jalvolor.StartedJalvolorApp
import app.data.repository.DealRepository as DealLocal
import app.data.repository.OrganizationRepository as OrganizationLocal
import com.google.gson.JsonObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 24.4: the recents change feed (RecentsRepositoryImpl.syncAll, as the splash screen runs it)
 * applies what another device changed on the stand-in server since the last sync: a deal it
 * created, then renamed, then deleted, each seen in the session's Room database after one sync; an
 * organization deleted there is removed here too.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class RecentsFeedTest {
    @get:Rule val standIn = StandInSessionRule()

    @Test fun feedAppliesAnUpdateAndADelete() = runBlocking(Dispatchers.IO) {
        val client = standIn.client
        val session = standIn.login()
        val recents = session.di.direct.instance<RecentsRepositoryImpl>()
        val deals = session.di.direct.instance<DealLocal>()
        // The first sync of the session sets the feed's starting point.
        recents.syncAll()

        val created = client.create("deals", JsonObject().apply {
            addProperty("title", "Harbour cranes")
            addProperty("value", 1200)
        })
        val id = created.get("id").asLong
        recents.syncAll()
        assertEquals("Harbour cranes", deals.findByJalvolorId(id)?.title)

        client.update("deals", id, JsonObject().apply { addProperty("title", "Harbour cranes, phase two") })
        recents.syncAll()
        assertEquals("Harbour cranes, phase two", deals.findByJalvolorId(id)?.title)

        client.delete("deals", id)
        recents.syncAll()
        assertNull(deals.findByJalvolorId(id))
    }

    @Test fun feedAppliesAnOrganizationsDelete() = runBlocking(Dispatchers.IO) {
        val session = standIn.login()
        val recents = session.di.direct.instance<RecentsRepositoryImpl>()
        val organizations = session.di.direct.instance<OrganizationLocal>()
        recents.syncAll()

        val id = standIn.client.create("organizations", JsonObject().apply {
            addProperty("name", "Harbour Works")
            addProperty("active_flag", true)
        }).get("id").asLong
        recents.syncAll()
        assertEquals("Harbour Works", organizations.getByJalvolorId(id)?.name)

        standIn.client.delete("organizations", id)
        recents.syncAll()
        assertNull(organizations.getByJalvolorId(id))
    }
}
