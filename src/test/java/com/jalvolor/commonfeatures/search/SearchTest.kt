package com.jalvolor.commonfeatures.search

import com.jalvolor.StartedJalvolorApp
import androidx.test.core.app.ApplicationProvider
import app.navigation.NavigationEvent
import app.router.screen.Screen
import com.google.gson.JsonObject
import com.jalvolor.JalvolorApp
import com.jalvolor.models.SearchEntity
import com.jalvolor.repositories.workers.StandInSessionRule
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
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

    @Test fun aTypedTermFindsTheOrganizationAndOpensIt() {
        standIn.login()
        standIn.client.create("organizations", JsonObject().apply { addProperty("name", "Spree Works") })
        standIn.client.create("organizations", JsonObject().apply { addProperty("name", "Harbour Goods") })
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        val screen = DI {
            extend(app.di)
            import(searchDi(Screen.Search(SearchArgs(openedFromContext = "test"))))
        }
        val viewModel = screen.direct.instance<SearchViewModel>(tag = "SearchViewModel")
        val events = mutableListOf<NavigationEvent>()
        val collector = CoroutineScope(Dispatchers.Unconfined).launch { viewModel.navigationEvents.collect { events += it } }

        viewModel.onEvent(SearchAction.SearchChanged("spree"))
        standIn.waitFor { !viewModel.uiState.value.isLoading && viewModel.uiState.value.searchResults.isNotEmpty() }

        val hit = viewModel.uiState.value.searchResults.single()
        assertEquals(SearchEntity.ORGANIZATION, hit.type)
        assertEquals("Spree Works", hit.organization?.name)

        viewModel.onEvent(SearchAction.SearchResultClicked(hit, isRecent = false))
        standIn.waitFor { events.any { it is NavigationEvent.NavigateToOrganizationDetails } }
        val opened = events.filterIsInstance<NavigationEvent.NavigateToOrganizationDetails>().single()
        assertEquals(hit.organization?.id, opened.args.organizationLocalId)
        collector.cancel()
    }
}
