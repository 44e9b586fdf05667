package com.jalvolor.commonfeatures.requiredfields

import com.jalvolor.StartedJalvolorApp
import androidx.test.core.app.ApplicationProvider
import app.customfield.DealCustomFieldDeclaration
import app.customfield2.CustomFieldType
import app.customfields2.CustomFieldDao2
import app.data.repository.DealRepository as DealLocalDatasource
import app.data.repository.OrganizationRepository as OrganizationLocalDatasource
import app.models.organization.Organization
import com.jalvolor.models.Deal
import com.jalvolor.models.ModelData
import java.util.concurrent.Executors
import kotlinx.coroutines.runBlocking
import router.args.NewDealArgs
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import app.router.screen.Screen
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ComposeNavigationActivity
import com.jalvolor.ui.compose.ShellScreens
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.RequiredFieldsScreenArgs

/**
 * Job 23.3, required fields before a stage change, on the route opened in the shell: moving a deal to a stage whose rules require
 * an organization asks for it on the row the screen draws it on (the list's first unfilled index),
 * and linking one fills the rule; saving stores the deal with it and hands the new stage back.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class RequiredFieldsViewModelTest {
    @get:Rule val standIn = StandInSessionRule()
    @get:Rule val rule = createEmptyComposeRule()
    private val io = Executors.newSingleThreadExecutor()

    private fun <T> offMain(block: suspend () -> T): T = io.submit<T> { runBlocking { block() } }.get()

    @After fun close() = io.shutdown()

    @Test
    fun theTargetStagesRequiredOrganizationIsAskedForUntilOneIsLinkedAndSaved() {
        val di = standIn.login().di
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

        // the route as the navigator opens it (navigateToRequiredFields), here as the shell's first screen
        val args = RequiredFieldsScreenArgs(openedFromContext = "deal details", dealLocalId = deal.localId, newDealStage = targetStage, optional = false)
        val screen = ActivityScenario.launchActivityForResult<ComposeNavigationActivity>(
            ComposeNavigationActivity.createIntent(ApplicationProvider.getApplicationContext(), Screen.RequiredFieldsScreen(args)))
        val viewModel = ShellScreens(rule).routeViewModel<RequiredFieldsViewModel>(screen)
        val state = viewModel.uiState.value
        standIn.waitFor { state.indexOfFirstUnfilledRequiredField.value != null }

        val orgField = state.dealFields.linkedOrganization.value
        assertNotNull(orgField)
        assertTrue(state.isRequired(orgField!!))
        // the helper text, the read-only banner and the value row come first: the organization row is item 3
        assertEquals(3, state.indexOfFirstUnfilledRequiredField.value)

        viewModel.handleEvent(RequiredFieldAction.PersonFields(org.id))
        standIn.waitFor { state.dealFields.deal.value?.organization != null && state.indexOfFirstUnfilledRequiredField.value == null }

        assertEquals("Kask OÜ", state.dealFields.deal.value?.organization?.name)
        assertNull(state.indexOfFirstUnfilledRequiredField.value)

        viewModel.handleEvent(RequiredFieldAction.SaveChanges)
        // the screen hands the new stage back to the one that opened it, and closes
        var finishing = false
        standIn.waitFor { runCatching { screen.onActivity { finishing = it.isFinishing } }.onFailure { finishing = true }; finishing }
        @Suppress("DEPRECATION")
        val result = screen.result.resultData.getParcelableExtra<NewDealArgs>("compose_activity_result")
        assertEquals(targetStage, result?.newDealStage)
        val stored = offMain { di.direct.instance<DealLocalDatasource>().findByLocalId(deal.localId!!) }
        assertEquals("Kask OÜ", stored?.organization?.name)
    }
}
