package com.jalvolor.contactslist.shell

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performTextInput
import com.google.gson.JsonObject
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The Contacts tab from the shell, as the signed-in user uses it: job 14.1, its search finds a
 * person on the server by part of the name, and the hit opens the person's details (job 6.2) with
 * their organization. Jobs 7.1 and 6.3 of this tab stand in OrganizationDetailsFromShellTest and
 * PersonCreateFromShellTest: one shell test a class, as a second app start in one JVM can find
 * Compose's AndroidUiDispatcher.Main, on which the paged lists present, stuck by the first test.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ContactsFromShellTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    private val shell = ShellScreens(rule)

    @Test fun theSearchFindsAPersonAndOpensTheirDetails() {
        standIn.login()
        val organization = standIn.client.create("organizations", JsonObject().apply { addProperty("name", "Quay Traders") })
        standIn.client.create("persons", JsonObject().apply {
            addProperty("name", "Ada Harbour")
            add("org_id", organization["id"])
        })
        shell.openTab("Contacts")
        shell.clickToolbarIcon()
        rule.waitUntil(20_000) { rule.onAllNodes(hasSetTextAction()).fetchSemanticsNodes().isNotEmpty() }
        rule.onAllNodes(hasSetTextAction())[0].performTextInput("harb")

        shell.click("Ada Harbour")
        shell.waitForText("Tab timeline")
        shell.waitForText("Quay Traders")
    }
}
