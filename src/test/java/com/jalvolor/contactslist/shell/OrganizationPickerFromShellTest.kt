/*
 * Opens the person editor from the Contacts tab's bottom icon, taps the empty organization row,
 * and runs the picker activity by hand from the intent the editor started. The picker's finished
 * result is then fed back to the editor through Robolectric's shadow. The test waits until the
 * editor's person carries the picked organization. Finally it names the person, finishes the
 * editor, and checks the server for a person with both the name and the organization name.
 */
package com.jalvolor.contactslist.shell

import android.app.Activity
import android.widget.EditText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.gson.JsonObject
import com.jalvolor.R
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.person.presentation.edit.PersonEditActivity
import com.jalvolor.person.presentation.edit.PersonEditFragment
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ComposeNavigationActivity
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 7.4 from the shell: in the person editor that the Contacts tab's "+" opens, the empty
 * organization row opens the organization picker; the organization tapped there closes it, shows in
 * the editor, and the saved person reaches the server linked to it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class OrganizationPickerFromShellTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    private val shell = ShellScreens(rule)
    private val app get() = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()

    @Test fun theOrganizationPickedInThePersonEditorIsLinked() {
        // WorkManager runs synchronously, so the sync and the save after finishing complete
        // inline.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        standIn.login()
        standIn.client.create("organizations", JsonObject().apply { addProperty("name", "Quay Traders") })
        // The organization must reach local storage before the picker can list it.
        standIn.syncColdLaunch()
        // the shell closes behind the editor: its organizations page would show the name too
        val screen = shell.openTab("Contacts").use {
            shell.clickBottomIcon()
            shell.started(PersonEditActivity::class.java)
        }
        // The fragment is looked up by its class's simple name as the tag.
        val editor = screen.supportFragmentManager.findFragmentByTag(PersonEditFragment::class.java.simpleName) as PersonEditFragment
        // The person must be loaded before the organization row is tapped.
        standIn.waitFor { editor.viewModel.getPerson().value != null }

        shell.click("Unselected placeholder")
        // Under Robolectric a started activity is only recorded, so the picker's intent is taken
        // and launched for a result by hand.
        val pickerIntent = shell.nextStarted()
        val picker = ActivityScenario.launchActivityForResult<ComposeNavigationActivity>(pickerIntent)
        shell.click("Quay Traders")
        // The picker's finished result is delivered to the editor with `RESULT_OK` and the same
        // intent, standing in for the system's result return.
        shadowOf(screen).receiveResult(pickerIntent, Activity.RESULT_OK, shell.finishedResult(picker))
        standIn.waitFor { editor.viewModel.getPerson().value?.organization?.name == "Quay Traders" }

        screen.findViewById<EditText>(R.id.nameInput).setText("Mara Lind")
        screen.finishActivity()
        // Both fields are checked, so a person saved without the link fails the wait.
        standIn.waitFor { standIn.server.store.all("persons").any { it.get("name")?.asString == "Mara Lind" && it.get("org_name")?.asString == "Quay Traders" } }
    }
}
