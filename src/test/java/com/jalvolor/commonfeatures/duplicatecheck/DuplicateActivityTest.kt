/*
 * Starts the duplicates screen with one duplicate whose remote id belongs to a person created on
 * the server. The screen is built from the intent that start recorded, and its first adapter row
 * is checked for title and subtitle. Clicking the row must lead to the PersonDetails screen and
 * leave the person in the local repository under that remote id.
 */
package com.jalvolor.commonfeatures.duplicatecheck

import com.jalvolor.StartedJalvolorApp
import android.widget.ListView
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.jalvolor.R
import com.jalvolor.models.PersonDuplicate
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 6.4, the duplicates screen that AppNavigator opens for a person being entered: it lists the
 * server's possible duplicates, and the one tapped is fetched into the local store and its details
 * are opened.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class DuplicateActivityTest {
    @get:Rule val standIn = StandInSessionRule()

    @Test fun `a tapped duplicate person is fetched and its details are opened`() {
        val app = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()
        val session = standIn.login()
        // The server assigns the id, which the duplicate entry carries so the tap can fetch this
        // person.
        val existing = standIn.client.create("persons", JsonObject().apply { addProperty("name", "Mari Tamm") })
        val remoteId = existing.get("id").asLong

        DuplicateActivity.start(app, listOf(PersonDuplicate("Mari Tamm", "Acme Ltd", remoteId)), "Mari", isPersonView = true)
        // start only records the intent; building the activity from it and calling setup runs it
        // through its lifecycle.
        val screen = Robolectric.buildActivity(DuplicateActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val list = screen.findViewById<ListView>(R.id.listView)
        // The row is built straight from the adapter, with no layout pass needed to read it.
        val row = list.adapter.getView(0, null, list)
        assertEquals("Mari Tamm", row.findViewById<TextView>(R.id.title).text.toString())
        assertEquals("Acme Ltd", row.findViewById<TextView>(R.id.subtitle).text.toString())

        row.performClick()
        val screens = mutableListOf<String>()
        // Started screens are gathered across polls, so a screen reported in an earlier poll still
        // counts.
        standIn.waitFor { screens += standIn.startedScreens(); "PersonDetails" in screens }
        // Runs on Dispatchers.IO while the test thread blocks until the lookup returns.
        assertNotNull(runBlocking(Dispatchers.IO) { session.di.direct.instance<PersonRepository>().getByJalvolorId(remoteId) })
    }
}
