package com.jalvolor.person.presentation.edit

import com.jalvolor.StartedJalvolorApp
import app.models.organization.Person
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.PersonEditArgs

/**
 * Job 6.3, create / edit person: the edit screen's view model, in the container the edit
 * activity builds (the session's plus CustomFieldModule), creates a person with the typed name and
 * a phone, which the person repository stores and sends to the stand-in server; opened again for
 * editing, a rename counts as a change.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class PersonEditViewModelTest {
    @get:Rule val standIn = StandInSessionRule()
    private val io = Executors.newSingleThreadExecutor()

    @After fun stop() {
        io.shutdown()
    }

    /** The view model of the edit screen as AppNavigator starts it with [args]. */
    private fun editor(args: PersonEditArgs): PersonEditViewModel {
        val intent = Intent(ApplicationProvider.getApplicationContext(), PersonEditActivity::class.java)
            .putExtra("PERSON_EDIT_ARGS", args)
        val screen = Robolectric.buildActivity(PersonEditActivity::class.java, intent).setup().get()
        return (screen.supportFragmentManager.findFragmentByTag(PersonEditFragment::class.java.simpleName) as PersonEditFragment).viewModel
    }

    @Test fun createsWithAPhoneAndRenames() {
        val session = standIn.login()
        val repository = session.di.direct.instance<PersonRepository>()
        fun stored(localId: Long): Person? = io.submit<Person?> { runBlocking { repository.getByLocalId(localId) } }.get()

        val create = editor(PersonEditArgs(openedFromContext = "contacts"))
        standIn.waitFor { create.getPerson().value != null }
        assertTrue(create.isNewPerson())
        assertTrue(create.isNameMissing())
        create.setName("Maria Lopez")
        create.addEmptyPhone()
        val phone = create.getPhones().value!!.single()
        phone.value = "+3725551234"
        create.setPhoneMedium(phone)
        assertFalse(create.isNameMissing())
        assertTrue(create.hasChangesSinceOriginal())
        create.savePerson()
        standIn.waitFor { create.getResolvedPersonId().value != null }
        val localId = create.getResolvedPersonId().value!!
        assertEquals(listOf("+3725551234"), stored(localId)!!.phones.map { it.value })

        io.submit { repository.pushChanges() }.get()
        assertNotNull(stored(localId)!!.jalvolorId)

        val edit = editor(PersonEditArgs(personLocalId = localId, openedFromContext = "details"))
        standIn.waitFor { edit.getPerson().value != null }
        assertFalse(edit.hasChangesSinceOriginal())
        assertEquals("Maria Lopez", edit.getName().value)
        edit.setName("Maria Lopez-Ortiz")
        assertTrue(edit.hasChangesSinceOriginal())
    }
}
