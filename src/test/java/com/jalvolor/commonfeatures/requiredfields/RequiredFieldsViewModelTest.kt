package com.jalvolor.commonfeatures.requiredfields

import com.jalvolor.StartedJalvolorApp
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.customfield.DealCustomFieldDeclaration
import app.customfield2.CustomFieldType
import app.customfields2.CustomFieldDao2
import app.data.repository.DealRepository as DealLocalDatasource
import app.data.repository.OrganizationRepository as OrganizationLocalDatasource
import app.models.organization.Organization
import com.jalvolor.JalvolorApp
import com.jalvolor.models.Deal
import com.jalvolor.models.ModelData
import com.jalvolor.room.PDRoomDatabase
import app.navigation.NavigationEvent
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import router.args.NewDealArgs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import router.args.RequiredFieldsScreenArgs
import session.Session

/**
 * Job 23.3, required fields before a stage change: moving a deal to a stage whose rules require
 * an organization asks for it on the row the screen draws it on (the list's first unfilled index),
 * and linking one fills the rule; saving stores the deal with it and hands the new stage back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class RequiredFieldsViewModelTest {

    private val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
    private val di = DI { extend(Session(app, 11L, 22L, "demo").di) }
    private val io = Executors.newSingleThreadExecutor()

    private fun <T> offMain(block: suspend () -> T): T = io.submit<T> { runBlocking { block() } }.get()

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
    }

    @After fun close() {
        io.shutdown()
        di.direct.instance<PDRoomDatabase>().close()
    }

    @Test
    fun theTargetStagesRequiredOrganizationIsAskedForUntilOneIsLinkedAndSaved() {
        val targetStage = 7L
        val deal = Deal.create(501L, "Kiosk", 3)!!.apply { pipelineId = 1L; stage = 3L }
        val org = Organization(ModelData(null, null), "Kask OÜ", visibleTo = 3)
        offMain {
            di.direct.instance<CustomFieldDao2>().insertDealField(
                DealCustomFieldDeclaration(
                    null, 31L, false, CustomFieldType.ORGANIZATION, false, "org_id", "Organization", null, 1,
                    false, null, listOf(targetStage), null, null, null, true, false, false, null, null,
                ),
            )
            di.direct.instance<DealLocalDatasource>().saveDealLocally(deal)
            di.direct.instance<OrganizationLocalDatasource>().upsertSuspend(org)
        }

        val viewModel = RequiredFieldsViewModel(
            di,
            RequiredFieldsScreenArgs(openedFromContext = "deal details", dealLocalId = deal.localId, newDealStage = targetStage, optional = false),
        )
        val state = viewModel.uiState.value
        waitFor { state.indexOfFirstUnfilledRequiredField.value != null }

        val orgField = state.dealFields.linkedOrganization.value
        assertNotNull(orgField)
        assertTrue(state.isRequired(orgField!!))
        // the helper text, the read-only banner and the value row come first: the organization row is item 3
        assertEquals(3, state.indexOfFirstUnfilledRequiredField.value)

        viewModel.handleEvent(RequiredFieldAction.PersonFields(org.id))
        waitFor { state.dealFields.deal.value?.organization != null && state.indexOfFirstUnfilledRequiredField.value == null }

        assertEquals("Kask OÜ", state.dealFields.deal.value?.organization?.name)
        assertNull(state.indexOfFirstUnfilledRequiredField.value)

        val closed = AtomicReference<NavigationEvent>()
        CoroutineScope(Dispatchers.IO).launch { closed.set(viewModel.events.first()) }
        viewModel.handleEvent(RequiredFieldAction.SaveChanges)
        waitFor { closed.get() != null }

        val result = closed.get() as NavigationEvent.ResultAndPop
        assertEquals("requiredResult", result.key)
        assertEquals(targetStage, (result.value as NewDealArgs).newDealStage)
        val stored = offMain { di.direct.instance<DealLocalDatasource>().findByLocalId(deal.localId!!) }
        assertEquals("Kask OÜ", stored?.organization?.name)
    }
}
