package com.jalvolor.nearby

import com.jalvolor.StartedJalvolorApp
import app.models.organization.Organization
import app.router.screen.Screen
import app.search.SearchTab
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.LatLngBounds
import com.google.gson.JsonObject
import androidx.compose.ui.semantics.ProgressBarRangeInfo
import androidx.compose.ui.test.hasProgressBarRangeInfo
import com.jalvolor.deal.presentation.detail.viewmodel.DealDetailViewModel2
import com.jalvolor.nearby.presentation.viewmodel.NearbyViewModel
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.NearbyInitArgs

/**
 * Job 16.1, nearby: "search this area" on the map asks the server for the organizations inside the
 * visible box and shows one marker per place (records at the same spot share it), through the view model of
 * the nearby route opened in the shell; a tap on a deal's card opens that deal.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class NearbySearchTest {
    @get:Rule val standIn = StandInSessionRule()
    @get:Rule val rule = createEmptyComposeRule()

    private fun organization(name: String, lat: Double, long: Double) = standIn.client.create("organizations", JsonObject().apply {
        addProperty("name", name)
        addProperty("address", "$name street 1")
        addProperty("address_lat", lat)
        addProperty("address_long", long)
    })

    @Test fun searchThisAreaShowsTheOrganizationsInsideTheMap() {
        standIn.login()
        organization("Spree Works", 52.52, 13.40)
        organization("Spree Annex", 52.52, 13.40)
        organization("Harbour Goods", 53.55, 9.99)
        val shell = ShellScreens(rule)
        val viewModel = shell.routeViewModel<NearbyViewModel>(shell.openRoute(Screen.NearbyScreen(NearbyInitArgs("test"))))

        viewModel.nearbyOverlay.value = SearchTab.ORGANIZATION
        viewModel.visibleBounds.value = LatLngBounds(LatLng(52.3, 13.0), LatLng(52.7, 13.8))
        viewModel.searchThisArea()
        standIn.waitFor { !viewModel.loadingState.value && viewModel.organizationMarkers.value.isNotEmpty() }

        val markers = viewModel.organizationMarkers.value
        assertEquals(1, markers.size)
        assertEquals(listOf("Spree Annex", "Spree Works"), markers.single().items.map { (it as Organization).name.orEmpty() }.sorted())
        assertEquals(52.52, markers.single().latitude, 1e-9)
    }

    @Test fun aDealCardOpensTheDeal() {
        val session = standIn.login()
        val place = organization("Spree Works", 52.52, 13.40)
        standIn.client.create("deals", JsonObject().apply {
            addProperty("title", "Spree gutters")
            add("org_id", place.get("id"))
        })
        val shell = ShellScreens(rule)
        val nearby = shell.openRoute(Screen.NearbyScreen(NearbyInitArgs("test")))
        val viewModel = shell.routeViewModel<NearbyViewModel>(nearby)

        viewModel.visibleBounds.value = LatLngBounds(LatLng(52.3, 13.0), LatLng(52.7, 13.8))
        // the answer comes once the card list shows its progress, as over a network: the marker found is then shown
        // unselected (selecting one pans the map, which needs Google Play services)
        synchronized(standIn.server.store) {
            viewModel.searchThisArea()
            rule.waitUntil(60_000) { rule.onAllNodes(hasProgressBarRangeInfo(ProgressBarRangeInfo.Indeterminate)).fetchSemanticsNodes().isNotEmpty() }
            rule.waitForIdle()
        }
        shell.click("Spree gutters") // expands the card
        shell.click("Spree gutters")

        val opened = shell.routeViewModel<DealDetailViewModel2>(nearby).arguments
        assertEquals("nearby", opened.openedFromContext)
        assertEquals(standIn.rows(session, "SELECT localId FROM deals WHERE title = 'Spree gutters'"), listOf("${opened.dealLocalId}"))
    }
}
