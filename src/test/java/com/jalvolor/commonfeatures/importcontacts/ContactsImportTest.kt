package com.jalvolor.commonfeatures.importcontacts

import com.jalvolor.StartedJalvolorApp
import android.provider.ContactsContract
import androidx.test.core.app.ApplicationProvider
import com.jalvolor.JalvolorApp
import com.jalvolor.models.SearchConstraint
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import android.Manifest
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import org.robolectric.Shadows.shadowOf
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Rule

/**
 * Job 18.1, importing phone contacts: the import screen's view model lists
 * the phone's contacts with their organizations, filters them by name or organization and keeps
 * the chosen one for the import.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ContactsImportTest {
    @get:Rule val standIn = StandInSessionRule()

    @Before fun start() {
        Robolectric.setupContentProvider(PhoneContactsProvider::class.java, ContactsContract.AUTHORITY)
    }

    @Test fun listsFiltersAndChoosesThePhoneContacts() {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        val session = standIn.login()
        // the import screen as the contacts list opens it (ImportContactsActivity.start), on a phone
        // whose user has allowed reading the contacts
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS)
        val screen = Robolectric.buildActivity(ImportContactsActivity::class.java).setup().get()
        val viewModel = ViewModelProvider(screen, screen.di.direct.instance<KodeinViewModelFactory>())[ImportContactsViewModel::class.java]

        viewModel.loadContactsList()
        assertEquals(listOf("Ann Lee" to "Acme Ltd", "Bob Tamm" to null), viewModel.filteredContacts.value!!.map { it.name to it.organizationName })
        viewModel.filterContacts(SearchConstraint.create("ann acme"))
        assertEquals(listOf("Ann Lee"), viewModel.filteredContacts.value!!.map { it.name })
        viewModel.selectContacts(listOf(1L))

        assertEquals(listOf(1L), viewModel.getSelectedContacts().map { it.id })
        assertEquals(true, viewModel.canImport.value)
    }
}
