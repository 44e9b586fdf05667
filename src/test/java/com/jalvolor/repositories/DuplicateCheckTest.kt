package com.jalvolor.repositories

import app.remote.SearchRepository
import com.google.gson.JsonObject
import com.jalvolor.StartedJalvolorApp
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 6.4: before a new person is saved, the session's duplicate check (DuplicateCheckRepository, as
 * the session's container binds it) asks the server for persons of that name and offers the one it
 * already holds.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class DuplicateCheckTest {
    @get:Rule val standIn = StandInSessionRule()

    @Test fun aPersonOfTheSameNameIsOffered() = runBlocking(Dispatchers.IO) {
        val existing = standIn.client.create("persons", JsonObject().apply { addProperty("name", "Mari Tamm") })
        val session = standIn.login()

        val suggestions = session.di.direct.instance<SearchRepository>().searchByName("mari tamm")

        assertEquals(listOf(existing.get("id").asLong), suggestions.map { it.getRemoteId() })
        assertEquals("Mari Tamm", suggestions.single().getTitle())
    }
}
