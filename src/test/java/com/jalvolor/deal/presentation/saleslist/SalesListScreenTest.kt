package com.jalvolor.deal.presentation.saleslist

import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasScrollToIndexAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasTextExactly
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performScrollToNode
import app.router.screen.Screen
import com.google.gson.JsonObject
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.deal.presentation.detail.viewmodel.DealDetailViewModel2
import com.jalvolor.repositories.DealRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ShellScreens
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
import router.args.DealDetailsInitArgs
import router.args.OrganizationDetailsArgs

/**
 * Job 4.4, the sales tab of an organization's details (route opened in the shell): the organization's
 * deals that the server holds are paged into Room and listed newest first under an "Open deals" and a
 * "Won deals" header with their counts (another organization's deal is not listed), and a tapped deal
 * opens its details.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class SalesListScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun groupsTheOrganizationsDealsByStatusAndOpensTheTappedOne() {
        val session = standIn.login().di
        val organization = standIn.client.create("organizations", JsonObject().apply { addProperty("name", "Harbour Works"); addProperty("active_flag", true) }).get("id").asLong
        val other = standIn.client.create("organizations", JsonObject().apply { addProperty("name", "Quay Ltd"); addProperty("active_flag", true) }).get("id").asLong
        // This deal belongs to the other organization and has the newest add time of the three;
        // the later assertion checks that it never shows.
        deal("Other organization's deal", other, "open", "2026-03-01 10:00:00")
        deal("Fleet renewal", organization, "won", "2026-01-01 10:00:00")
        // Only this deal's server id is kept, for the local lookup after it is tapped.
        val extension = deal("Fleet extension", organization, "open", "2026-02-01 10:00:00")
        val organizations = session.direct.instance<OrganizationRepository>()
        // The shadow record is created and read back on Dispatchers.IO; both !! make the test fail
        // at once if the lookup finds nothing or the record has no id.
        val localId = runBlocking(Dispatchers.IO) {
            organizations.createShadowOrganization(organization, "Harbour Works", 3)
            organizations.getByJalvolorId(organization)!!.id!!
        }
        val shell = ShellScreens(rule)
        // The details route takes the local id, not the server id.
        val details = shell.openRoute(Screen.OrgDetailsScreen(OrganizationDetailsArgs(localId, "contacts list")))
        shell.click("Tab sales")

        // the open group's header counts this organization's open deal only
        shell.waitForText("1 deal · 100")
        // The scrollable list is matched as the node that scrolls to an index and contains the
        // "Open deals" header; true searches the unmerged semantics tree.
        val sales = rule.onAllNodes(hasScrollToIndexAction() and hasAnyDescendant(hasText("Open deals")), true)[0]
        // A lazy list composes only rows near the screen, so the list is scrolled to the won deal
        // before its group header is awaited.
        sales.performScrollToNode(hasText("Fleet renewal"))
        shell.waitForText("Won deals")
        // An exact text match over the unmerged tree, so the other organization's title must be
        // absent from the list entirely.
        assertEquals(0, rule.onAllNodes(hasTextExactly("Other organization's deal"), true).fetchSemanticsNodes().size)
        sales.performScrollToNode(hasText("Fleet extension"))
        shell.click("Fleet extension")

        // By the time of the tap the deal must be stored locally, or either !! fails the test.
        val dealLocalId = runBlocking(Dispatchers.IO) { session.direct.instance<DealRepository>().getDealByRemoteId(extension)!!.localId!! }
        // The view model is read from the same scenario the details opened in, so the tap must
        // have opened the deal there with the context "organization detail".
        assertEquals(DealDetailsInitArgs(dealLocalId, "organization detail"), shell.routeViewModel<DealDetailViewModel2>(details).arguments)
    }

    private fun deal(title: String, organization: Long, status: String, addTime: String) = standIn.client.create("deals", JsonObject().apply {
        addProperty("title", title)
        addProperty("org_id", organization)
        addProperty("status", status)
        addProperty("stage_id", 1)
        addProperty("add_time", addTime)
        addProperty("value", 100)
        addProperty("currency", "EUR")
        addProperty("active", true)
    }).get("id").asLong
}
