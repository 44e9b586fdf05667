package com.jalvolor.organization.presentation.details

import com.jalvolor.StartedJalvolorApp
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import androidx.lifecycle.viewmodel.compose.viewModel
import app.di.modules.createOrgDetailModule
import app.router.screen.Screen
import com.google.gson.JsonObject
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.common.util.self.Permission
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.deal.presentation.screenNavigator
import com.jalvolor.models.LoadState
import com.jalvolor.navigation.compose.getComposeModule
import com.jalvolor.organization.presentation.details.viewmodel.OrganizationDetailViewModel
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.compose.localDI
import org.kodein.di.compose.subDI
import org.kodein.di.compose.withDI
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.DealEditInitArgs
import router.args.OrganizationDetailsArgs
import theme2.JalvolorTheme

/**
 * Job 7.1, the organization details: the stored organization is refreshed from the server as the
 * screen shows it, and "Add deal" from the floating button's sheet opens the deal editor for it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class OrganizationDetailsScreenTest {
    @get:Rule val rule = createComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun showsTheRefreshedOrganizationAndAddsADealToIt() {
        val session = standIn.login()
        val remoteId = standIn.client.create("organizations", JsonObject().apply {
            addProperty("name", "Harbour Works")
            addProperty("active_flag", true)
        }).get("id").asLong
        val repository = session.di.direct.instance<OrganizationRepository>()
        val localId = runBlocking(Dispatchers.IO) {
            repository.createShadowOrganization(remoteId, "Harbour", 3)
            repository.getByJalvolorId(remoteId)!!.id!!
        }
        // The signed-in user may add deals (the sheet lists only what the user may add).
        session.di.direct.instance<SelfStorage>().putPermission(Permission.CAN_ADD_DEALS, true)
        val screen = Screen.OrgDetailsScreen(OrganizationDetailsArgs(localId, "contacts list"))
        lateinit var viewModel: OrganizationDetailViewModel
        val calls = mutableListOf<Pair<String, List<Any?>>>()

        rule.setContent {
            // the route's container as its glue (OrganizationDetailsDestination) builds it over the session's
            withDI(session.di) {
                subDI(diBuilder = getComposeModule(createOrgDetailModule(screen))) {
                    viewModel = viewModel(factory = localDI().direct.instance<KodeinViewModelFactory>())
                    JalvolorTheme { organizationDetailsScreen(screenNavigator(null, calls = calls), viewModel) }
                }
            }
        }
        rule.waitUntil(20_000) {
            rule.onAllNodes(hasText("Harbour Works"), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
        }
        assertEquals(LoadState.Success(true), viewModel.uiState.value.progress.value)

        rule.onNodeWithContentDescription("Add").performSemanticsAction(SemanticsActions.OnClick)
        rule.waitUntil(20_000) {
            rule.onAllNodes(hasText("Add deal"), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
        }
        rule.onNodeWithText("Add deal").performSemanticsAction(SemanticsActions.OnClick)
        rule.waitUntil(20_000) { calls.any { it.first == "navigateToNewPerson" } }

        val deal = calls.single { it.first == "navigateToNewPerson" }.second.single() as DealEditInitArgs
        assertEquals(localId to "organization detail", deal.organizationLocalId to deal.openedFromContext)
    }
}
