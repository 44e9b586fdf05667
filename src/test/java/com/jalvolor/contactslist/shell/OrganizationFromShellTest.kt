/*
 * After a cold sync, opens the Contacts tab's organizations, presses the bottom icon to start the
 * organization editor, and types a name into it. Finishing the editor must get the organization
 * onto the server store. WorkManager has to be set up before login and sync, and the editor's
 * organization has to load before any text is typed.
 */
package com.jalvolor.contactslist.shell

import android.widget.EditText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.jalvolor.R
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.organization.presentation.edit.OrganizationEditActivity
import com.jalvolor.organization.presentation.edit.OrganizationEditFragment
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 7.3 from the shell: after the cold sync, the "+" of the Contacts tab's organizations opens
 * the organization editor, and the organization named there reaches the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class OrganizationFromShellTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    private val shell = ShellScreens(rule)
    /**
     * A getter, so the application context is fetched again on each access instead of once at
     * construction.
     */
    private val app get() = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()

    @Test fun thePlusOfTheOrganizationsCreatesOneOnTheServer() {
        // A synchronous test WorkManager is set up before login, so work enqueued by the sync and
        // by the editor's save runs inline.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        standIn.login()
        standIn.syncColdLaunch()
        shell.openTab("Contacts")
        shell.click("Tab organizations")
        shell.clickBottomIcon()
        // `started` yields the editor activity that the bottom icon launched.
        val screen = shell.started(OrganizationEditActivity::class.java)
        // The fragment is found by its class's simple name as the tag, so a different tag would
        // make this cast fail.
        val editor = screen.supportFragmentManager.findFragmentByTag(OrganizationEditFragment::class.java.simpleName) as OrganizationEditFragment
        // Typing waits until the editor's organization has loaded, so the text is entered into a
        // ready editor.
        standIn.waitFor { editor.viewModel.organizationBase.value != null }

        screen.findViewById<EditText>(R.id.inputOrgRenameEdittext).setText("Quayside Freight")
        // Finishing the activity is what triggers the save here; the test then polls the server's
        // organizations for the typed name.
        screen.finishActivity()
        standIn.waitFor { standIn.server.store.all("organizations").any { it.get("name")?.asString == "Quayside Freight" } }
    }
}
