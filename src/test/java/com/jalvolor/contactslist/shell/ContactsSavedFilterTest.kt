package com.jalvolor.contactslist.shell

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 15.1 for contacts: the saved person and organization filters that the cold sync brought are offered in the
 * Contacts tab's filter drawer (its toolbar's right icon), each on its own page, and picked, leave in the list only
 * the rows their conditions hold for (the list asks the server by the filter's server id).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class, qualifiers = "w411dp-h891dp")
class ContactsSavedFilterTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    private val shell = ShellScreens(rule)

    @Test fun aSavedFilterPickedInTheDrawerNarrowsTheList() {
        val app = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        standIn.login()
        for (name in listOf("Ada Roofer", "Ben Glazier")) standIn.client.create("persons", JsonObject().apply { addProperty("name", name) })
        for (name in listOf("Roofline Ltd", "Glass Hall")) standIn.client.create("organizations", JsonObject().apply { addProperty("name", name) })
        // one deleted first: the saved filters' server ids (2, 3) differ from the local ids Room gives them (1, 2)
        standIn.client.delete("filters", savedFilter("Gone", "people", "person").get("id").asLong)
        savedFilter("Roof people", "people", "person")
        savedFilter("Roof firms", "org", "organization")
        standIn.syncColdLaunch()
        shell.openTab("Contacts")
        shell.waitForText("Ben Glazier")

        pickInDrawer("Roof people")
        gone("Ben Glazier")
        shell.waitForText("Ada Roofer")

        shell.click("Tab organizations")
        shell.waitForText("Glass Hall")
        pickInDrawer("Roof firms")
        gone("Glass Hall")
        shell.waitForText("Roofline Ltd")
    }

    private fun savedFilter(name: String, type: String, objectName: String) = standIn.client.create("filters", JsonObject().apply {
        addProperty("name", name); addProperty("type", type); addProperty("active_flag", true)
        add("conditions", JsonParser.parseString("""{"glue": "and", "conditions": [{"glue": "and", "conditions": [
            {"object": "$objectName", "field_id": "name", "operator": "LIKE '%$%'", "value": "roof"}]}]}"""))
    })

    /** Opens the drawer from the toolbar's right icon and taps its row [row]. */
    private fun pickInDrawer(row: String) {
        shell.clickToolbarIcon(last = true)
        shell.click(row)
    }

    private fun gone(text: String) = rule.waitUntil(20_000) { rule.onAllNodes(hasText(text), true).fetchSemanticsNodes().isEmpty() }
}
