/*
 * Builds OrganizationEditActivity with its edit args under the "ORGANIZATION_EDIT_ARGS" extra. It
 * finds the OrganizationEditFragment by its class's simple name as the tag. It waits for the
 * fragment's view model to load organizationBase before touching the form. The first test types a
 * name and closes the screen, then checks three things: a RESULT_OK result carrying a positive
 * local id under "ORG_SQL_ID", the name stored in Room, and an organization with that name
 * eventually in the server store. The second closes without a name and expects a "MessageDialog"
 * fragment while the activity stays open.
 */
package com.jalvolor.organization.presentation.edit

import com.jalvolor.StartedJalvolorApp
import android.app.Activity
import android.content.Intent
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import app.models.organization.Organization
import com.jalvolor.R
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import router.args.OrganizationEditArgs

/**
 * Job 7.3, create an organization, on the edit screen as AppNavigator starts it (the edit args
 * under "ORGANIZATION_EDIT_ARGS"): the typed name is saved when the screen's toolbar action closes
 * it, and the screen hands the new organization's local id back; the organization reaches the
 * server through the offline-change path.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class OrganizationEditActivityTest {
    @get:Rule val standIn = StandInSessionRule()
    private val io = Executors.newSingleThreadExecutor()

    @After fun stop() {
        io.shutdown()
    }

    @Test fun savesTheTypedOrganizationAndReturnsIt() {
        val session = standIn.login()
        val app = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()
        val intent = Intent(app, OrganizationEditActivity::class.java)
            .putExtra("ORGANIZATION_EDIT_ARGS", OrganizationEditArgs(openedFromContext = "contacts"))
        // setup() takes the activity through create, start and resume, so its fragment and views
        // exist before they are looked up.
        val screen = Robolectric.buildActivity(OrganizationEditActivity::class.java, intent).setup().get()
        val name = screen.findViewById<EditText>(R.id.inputOrgRenameEdittext)
        val editor = screen.supportFragmentManager.findFragmentByTag(OrganizationEditFragment::class.java.simpleName) as OrganizationEditFragment
        // Waiting for organizationBase makes sure the view model's initial load has finished
        // before the name is typed.
        standIn.waitFor { editor.viewModel.organizationBase.value != null }

        name.setText("Harbour Logistics")
        screen.finishActivity()
        // Closing involves asynchronous work, so isFinishing is polled rather than checked at
        // once.
        standIn.waitFor { screen.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // -1 is returned when the extra is missing, which the positive-id check then rejects.
        val localId = shadowOf(screen).resultIntent.getLongExtra("ORG_SQL_ID", -1)
        assertTrue(localId > 0)
        val repository = session.di.direct.instance<OrganizationRepository>()
        // The repository read runs on the executor, off the test's thread, and get() blocks until
        // it returns.
        val saved = io.submit<Organization?> { runBlocking { repository.getByLocalId(localId) } }.get()
        assertEquals("Harbour Logistics", saved?.name)
        // The organization reaches the server later than the local save, so the server store is
        // polled.
        standIn.waitFor { standIn.server.store.all("organizations").any { it.get("name")?.asString == "Harbour Logistics" } }
    }

    @Test fun keepsANamelessOrganizationOpenAndSaysWhy() {
        standIn.login()
        val app = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()
        val intent = Intent(app, OrganizationEditActivity::class.java)
            .putExtra("ORGANIZATION_EDIT_ARGS", OrganizationEditArgs(openedFromContext = "contacts"))
        val screen = Robolectric.buildActivity(OrganizationEditActivity::class.java, intent).setup().get()
        val editor = screen.supportFragmentManager.findFragmentByTag(OrganizationEditFragment::class.java.simpleName) as OrganizationEditFragment
        standIn.waitFor { editor.viewModel.organizationBase.value != null }

        screen.finishActivity()
        // The dialog is looked up in the fragment's parent manager, the one that holds the editor
        // fragment itself.
        standIn.waitFor { editor.parentFragmentManager.findFragmentByTag("MessageDialog") != null }
        // The dialog is awaited first, so this check comes after the close attempt has been
        // handled.
        assertFalse(screen.isFinishing)
    }
}
