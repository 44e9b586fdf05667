/*
 * Logs in, creates an organization with an address through the session client, taps through the
 * Contacts tab's organizations to it, and waits for its address text.
 */
package com.jalvolor.contactslist.shell

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.google.gson.JsonObject
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 7.1 from the shell: an organization tapped among the Contacts tab's organizations shows its details. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class OrganizationDetailsFromShellTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    /**
     * Built at construction from `rule`, so each test's shell shares the compose rule's node tree.
     */
    private val shell = ShellScreens(rule)

    @Test fun anOrganizationTappedShowsItsDetails() {
        standIn.login()
        standIn.client.create("organizations", JsonObject().apply {
            addProperty("name", "Harbour Works")
            // The address differs from the name, so the final wait is not met by the list row's
            // own text.
            addProperty("address", "1 Quay Street, Hull")
        })
        shell.openTab("Contacts")
        // The organization list is on its own page of the tab, so it is selected before the row is
        // tapped.
        shell.click("Tab organizations")
        shell.click("Harbour Works")

        shell.waitForText("1 Quay Street, Hull")
    }
}
