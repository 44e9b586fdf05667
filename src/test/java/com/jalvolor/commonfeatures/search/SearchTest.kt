package com.jalvolor.commonfeatures.search

import com.jalvolor.StartedJalvolorApp
import app.router.screen.Screen
import com.google.gson.JsonObject
import com.jalvolor.models.SearchEntity
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Assert.assertEquals
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.jalvolor.organization.presentation.details.viewmodel.OrganizationDetailViewModel
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.SearchArgs

/**
 * Job 14.1, global search: a typed term is searched on the server across the item types, the
 * hits show with their type, and opening one stores it locally and opens its details, through
 * the screen's view model from its own module (searchDi).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class SearchTest {
    @get:Rule val standIn = StandInSessionRule()
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun aTypedTermFindsTheOrganizationAndOpensIt() {
        standIn.login()
        standIn.client.create("organizations", JsonObject().apply { addProperty("name", "Spree Works") })
        standIn.client.create("organizations", JsonObject().apply { addProperty("name", "Harbour Goods") })
        val shell = ShellScreens(rule)
        val screen = shell.openRoute(Screen.Search(SearchArgs(openedFromContext = "test")))
        val viewModel = shell.routeViewModel<SearchViewModel>(screen)

        viewModel.onEvent(SearchAction.SearchChanged("spree"))
        standIn.waitFor { !viewModel.uiState.value.isLoading && viewModel.uiState.value.searchResults.isNotEmpty() }

        val hit = viewModel.uiState.value.searchResults.single()
        assertEquals(SearchEntity.ORGANIZATION, hit.type)
        assertEquals("Spree Works", hit.organization?.name)

        // the hit opens the organization's details in the shell
        viewModel.onEvent(SearchAction.SearchResultClicked(hit, isRecent = false))
        val opened = shell.routeViewModel<OrganizationDetailViewModel>(screen)
        assertEquals(hit.organization?.id, opened.args.organizationLocalId)
    }
}
