/*
 * After a cold sync, presses the Contacts tab's bottom icon to open the person editor. A first
 * finish with an empty name must leave a `MessageDialog` up and the activity not finishing. A
 * second finish after a name is typed must get the person onto the server store.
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
import com.jalvolor.person.presentation.edit.PersonEditActivity
import com.jalvolor.person.presentation.edit.PersonEditFragment
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 6.3 from the shell: the Contacts tab's "+", which the user's add-people permission (from the cold sync's
 * user-self) shows, opens the person editor, which refuses an empty name and sends a named person to the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class PersonCreateFromShellTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    private val shell = ShellScreens(rule)
    /**
     * A getter, so the application context is fetched on each access.
     */
    private val app get() = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()

    @Test fun thePlusCreatesAPersonOnTheServer() {
        // Synchronous WorkManager lets the sync and the later save run inline.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        standIn.login()
        standIn.syncColdLaunch()
        shell.openTab("Contacts")
        shell.clickBottomIcon()
        val screen = shell.started(PersonEditActivity::class.java)
        val editor = screen.supportFragmentManager.findFragmentByTag(PersonEditFragment::class.java.simpleName) as PersonEditFragment
        // The editor's person is loaded before any finish attempt.
        standIn.waitFor { editor.viewModel.getPerson().value != null }

        // First finish with the name still empty.
        screen.finishActivity()
        standIn.waitFor { editor.parentFragmentManager.findFragmentByTag("MessageDialog") != null }
        // The refusal keeps the editor open: `isFinishing` stays false after the dialog appears.
        assertFalse(screen.isFinishing)

        screen.findViewById<EditText>(R.id.nameInput).setText("Mara Lind")
        // The second finish, now with a name, is expected to send the person to the server.
        screen.finishActivity()
        standIn.waitFor { standIn.server.store.all("persons").any { it.get("name")?.asString == "Mara Lind" } }
    }
}
