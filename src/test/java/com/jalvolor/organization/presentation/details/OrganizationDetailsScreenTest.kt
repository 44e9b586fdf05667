package com.jalvolor.organization.presentation.details

import com.jalvolor.StartedJalvolorApp
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.jalvolor.deal.presentation.edit.DealEditViewModel2
import com.jalvolor.ui.compose.ShellScreens
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import app.router.screen.Screen
import com.google.gson.JsonObject
import com.jalvolor.common.util.self.Permission
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.models.LoadState
import com.jalvolor.organization.presentation.details.viewmodel.OrganizationDetailViewModel
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.OrganizationDetailsArgs

/**
 * Job 7.1, the organization details: the stored organization is refreshed from the server as the
 * screen shows it, and "Add deal" from the floating button's sheet opens the deal editor for it;
 * the screen is the OrgDetailsScreen route opened in the shell.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class OrganizationDetailsScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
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
        val shell = ShellScreens(rule)
        val screen = shell.openRoute(Screen.OrgDetailsScreen(OrganizationDetailsArgs(localId, "contacts list")))
        val viewModel = shell.routeViewModel<OrganizationDetailViewModel>(screen)
        rule.waitUntil(60_000) {
            rule.onAllNodes(hasText("Harbour Works"), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
        }
        assertEquals(LoadState.Success(true), viewModel.uiState.value.progress.value)

        rule.onNodeWithContentDescription("Add").performSemanticsAction(SemanticsActions.OnClick)
        rule.waitUntil(60_000) {
            rule.onAllNodes(hasText("Add deal"), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty()
        }
        rule.onNodeWithText("Add deal").performSemanticsAction(SemanticsActions.OnClick)

        // the deal editor opens in the shell with the organization filled in
        val editor = shell.routeViewModel<DealEditViewModel2>(screen)
        standIn.waitFor { editor.observeHasOrganization().value }
    }
}
