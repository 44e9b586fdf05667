/*
 * Starts PersonEditActivity through Robolectric with edit args in its intent, finds the
 * PersonEditFragment by its class's simple name, and waits until the fragment's view model holds a
 * person before using the form. One test types a name, closes the screen through finishActivity
 * and expects RESULT_OK with a positive local id under "PERSON_SQL_ID", then reads that person
 * back by local id. The other closes with no name and expects a "MessageDialog" fragment while the
 * activity keeps running.
 */
package com.jalvolor.person.presentation.edit

import com.jalvolor.StartedJalvolorApp
import android.app.Activity
import android.content.Intent
import android.widget.EditText
import androidx.test.core.app.ApplicationProvider
import app.models.organization.Person
import com.jalvolor.R
import com.jalvolor.repositories.PersonRepository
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
import router.args.PersonEditArgs

/**
 * Job 6.3, create a person, on the edit screen as AppNavigator starts it (the edit args under
 * "PERSON_EDIT_ARGS"): the typed name is saved when the screen's toolbar action closes it, and the
 * screen hands the new person's local id back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class PersonEditActivityTest {
    @get:Rule val standIn = StandInSessionRule()
    /**
     * Repository reads go through this single thread so they leave the test thread free; it is
     * shut down after each test.
     */
    private val io = Executors.newSingleThreadExecutor()

    @After fun stop() {
        io.shutdown()
    }

    @Test fun savesTheTypedPersonAndReturnsIt() {
        val session = standIn.login()
        val app = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()
        val intent = Intent(app, PersonEditActivity::class.java)
            .putExtra("PERSON_EDIT_ARGS", PersonEditArgs(openedFromContext = "contacts"))
        val screen = Robolectric.buildActivity(PersonEditActivity::class.java, intent).setup().get()
        val editor = screen.supportFragmentManager.findFragmentByTag(PersonEditFragment::class.java.simpleName) as PersonEditFragment
        // The name field is only typed into once the view model exposes a loaded person.
        standIn.waitFor { editor.viewModel.getPerson().value != null }

        screen.findViewById<EditText>(R.id.nameInput).setText("Mara Lind")
        screen.finishActivity()
        // Saving does not finish at once, so the test waits for the activity to be finishing
        // before reading its result.
        standIn.waitFor { screen.isFinishing }

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // The default of -1 makes the next assertion fail when the result intent lacks the id.
        val localId = shadowOf(screen).resultIntent.getLongExtra("PERSON_SQL_ID", -1)
        assertTrue(localId > 0)
        val repository = session.di.direct.instance<PersonRepository>()
        // runBlocking runs on the executor's thread, and get() blocks the test until the stored
        // person is read.
        val saved = io.submit<Person?> { runBlocking { repository.getByLocalId(localId) } }.get()
        assertEquals("Mara Lind", saved?.name)
    }

    @Test fun keepsANamelessPersonOpenAndSaysWhy() {
        standIn.login()
        val app = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()
        val intent = Intent(app, PersonEditActivity::class.java)
            .putExtra("PERSON_EDIT_ARGS", PersonEditArgs(openedFromContext = "contacts"))
        val screen = Robolectric.buildActivity(PersonEditActivity::class.java, intent).setup().get()
        val editor = screen.supportFragmentManager.findFragmentByTag(PersonEditFragment::class.java.simpleName) as PersonEditFragment
        standIn.waitFor { editor.viewModel.getPerson().value != null }

        screen.finishActivity()
        // The dialog is looked up in the fragment's parent manager, the one the edit fragment
        // itself lives in.
        standIn.waitFor { editor.parentFragmentManager.findFragmentByTag("MessageDialog") != null }
        // Without a name, closing shows the dialog and the activity does not finish.
        assertFalse(screen.isFinishing)
    }
}
