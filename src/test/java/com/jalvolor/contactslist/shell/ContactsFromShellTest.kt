package com.jalvolor.contactslist.shell

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performTextInput
import com.google.gson.JsonObject
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ShellScreens
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.jalvolor.R
import com.jalvolor.person.presentation.edit.PersonEditActivity
import com.jalvolor.person.presentation.edit.PersonEditFragment
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The Contacts tab from the shell, as the signed-in user uses it: job 14.1, its search finds a
 * person on the server by part of the name, and the hit opens the person's details (job 6.2) with
 * their organization; job 7.1, an organization tapped among the organizations shows its details;
 * job 6.3, the "+" that the user's add-people permission (from the cold sync's user-self) shows
 * opens the person editor, which refuses an empty name and sends a named person to the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ContactsFromShellTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    private val shell = ShellScreens(rule)
    private val app get() = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()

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

    @Test fun anOrganizationTappedShowsItsDetails() {
        standIn.login()
        standIn.client.create("organizations", JsonObject().apply {
            addProperty("name", "Harbour Works")
            addProperty("address", "1 Quay Street, Hull")
        })
        shell.openTab("Contacts")
        shell.click("Tab organizations")
        shell.click("Harbour Works")

        shell.waitForText("1 Quay Street, Hull")
    }

    @Test fun thePlusCreatesAPersonOnTheServer() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        standIn.login()
        standIn.syncColdLaunch()
        shell.openTab("Contacts")
        shell.clickBottomIcon()
        val screen = shell.started(PersonEditActivity::class.java)
        val editor = screen.supportFragmentManager.findFragmentByTag(PersonEditFragment::class.java.simpleName) as PersonEditFragment
        standIn.waitFor { editor.viewModel.getPerson().value != null }

        screen.finishActivity()
        standIn.waitFor { editor.parentFragmentManager.findFragmentByTag("MessageDialog") != null }
        assertFalse(screen.isFinishing)

        screen.findViewById<EditText>(R.id.nameInput).setText("Mara Lind")
        screen.finishActivity()
        standIn.waitFor { standIn.server.store.all("persons").any { it.get("name")?.asString == "Mara Lind" } }
    }
}
