package com.jalvolor.organization.presentation.edit

import com.jalvolor.StartedJalvolorApp
import android.os.Looper
import app.models.organization.Organization
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.robolectric.Robolectric
import java.time.Duration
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
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import router.args.OrganizationEditArgs

/**
 * Job 7.3, create / edit organization: the edit screen's view model, in the edit screen as AppNavigator
 * starts it, creates an organization with the typed
 * name, offers it as a duplicate when a name like it is typed for another, and opens it again for
 * editing, where a rename counts as a change and is saved through the organization repository.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class OrganizationEditViewModelTest {
    @get:Rule val standIn = StandInSessionRule()
    private val io = Executors.newSingleThreadExecutor()

    @After fun stop() {
        io.shutdown()
    }

    /** The view model of the edit screen as AppNavigator starts it with [args]. */
    private fun editor(args: OrganizationEditArgs): OrganizationEditViewModel {
        val intent = Intent(ApplicationProvider.getApplicationContext(), OrganizationEditActivity::class.java)
            .putExtra("ORGANIZATION_EDIT_ARGS", args)
        val screen = Robolectric.buildActivity(OrganizationEditActivity::class.java, intent).setup().get()
        return (screen.supportFragmentManager.findFragmentByTag(OrganizationEditFragment::class.java.simpleName) as OrganizationEditFragment).viewModel
    }

    @Test fun createsOffersAsDuplicateAndReopens() {
        val session = standIn.login()
        val repository = session.di.direct.instance<OrganizationRepository>()
        fun stored(localId: Long): Organization? = io.submit<Organization?> { runBlocking { repository.getByLocalId(localId) } }.get()

        val create = editor(OrganizationEditArgs(openedFromContext = "contacts"))
        standIn.waitFor { create.organizationBase.value != null }
        assertTrue(create.isNewOrg())
        assertFalse(create.isValid())
        create.changeName("Harbour Logistics")
        assertTrue(create.userMadeChanges())
        assertTrue(create.isValid())
        create.saveOrganization()
        standIn.waitFor { create.savedId.value != null }
        val localId = create.savedId.value!!
        val created = stored(localId)!!
        assertEquals("Harbour Logistics", created.name)

        val another = editor(OrganizationEditArgs(openedFromContext = "contacts"))
        standIn.waitFor { another.organizationBase.value != null }
        another.changeName("harbour")
        // the duplicate search waits 200 ms for the typing to settle
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        standIn.waitFor { another.searchResults.value?.isNotEmpty() == true }
        assertEquals(listOf("Harbour Logistics"), another.searchResults.value!!.map { it.organization?.name })

        val edit = editor(OrganizationEditArgs(organizationLocalId = localId, openedFromContext = "details"))
        standIn.waitFor { edit.organizationBase.value != null }
        assertFalse(edit.isNewOrg())
        assertFalse(edit.userMadeChanges())
        assertEquals("Harbour Logistics", edit.organizationBase.value!!.name)
        edit.changeName("Harbour Group")
        assertTrue(edit.userMadeChanges())
        edit.saveOrganization()
        standIn.waitFor { edit.savedId.value == localId && stored(localId)?.name == "Harbour Group" }
    }
}
