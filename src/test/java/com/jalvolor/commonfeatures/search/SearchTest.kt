/*
 * Drives the search screen's view model inside the app shell under Robolectric, seeding records
 * through the session rule's client and sending `SearchAction` events. Each search test polls
 * `uiState` until loading has stopped and results exist, then checks the hit's type. The first
 * test also checks that clicking the hit opens the organization's details. The last two tests open
 * a tab and check which `itemFilter` the search view model receives when the search is opened from
 * that tab. Every test calls `login` before it seeds data or opens the shell.
 */
package com.jalvolor.commonfeatures.search

import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import app.router.screen.Screen
import com.google.gson.JsonObject
import com.jalvolor.models.SearchEntity
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Assert.assertEquals
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onRoot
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
 * the screen's view model from its own module (searchDi). The activity list's title and the pipeline's toolbar
 * button open the search on their item type.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class SearchTest {
    /**
     * Session rule that logs in and gives each test the client used to seed records on the server
     * side.
     */
    @get:Rule val standIn = StandInSessionRule()
    /**
     * An empty compose rule launches no activity itself; `ShellScreens` starts the shell, and this
     * rule only queries and acts on the shell's nodes.
     */
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun aTypedTermFindsTheOrganizationAndOpensIt() {
        standIn.login()
        // Two organizations are seeded, and only one contains "spree", so `single()` below both
        // proves the search narrowed the list and picks the hit; a second match would make
        // `single()` throw.
        standIn.client.create("organizations", JsonObject().apply { addProperty("name", "Spree Works") })
        standIn.client.create("organizations", JsonObject().apply { addProperty("name", "Harbour Goods") })
        val shell = ShellScreens(rule)
        val screen = shell.openRoute(Screen.Search(SearchArgs(openedFromContext = "test")))
        val viewModel = shell.routeViewModel<SearchViewModel>(screen)

        viewModel.onEvent(SearchAction.SearchChanged("spree"))
        // Both parts of the condition are needed: an empty list while the search is still loading,
        // or before it starts, must not end the wait.
        standIn.waitFor { !viewModel.uiState.value.isLoading && viewModel.uiState.value.searchResults.isNotEmpty() }

        val hit = viewModel.uiState.value.searchResults.single()
        assertEquals(SearchEntity.ORGANIZATION, hit.type)
        assertEquals("Spree Works", hit.organization?.name)

        // the hit opens the organization's details in the shell
        viewModel.onEvent(SearchAction.SearchResultClicked(hit, isRecent = false))
        // The details view model is looked up on the same route scenario, so the click must
        // navigate within that screen, and the hit's organization id must arrive as the details'
        // local id.
        val opened = shell.routeViewModel<OrganizationDetailViewModel>(screen)
        assertEquals(hit.organization?.id, opened.args.organizationLocalId)
    }

    @Test fun aSyncedActivityTheServerDoesNotFindIsFoundLocallyAsAnActivity() {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        // Test WorkManager with a synchronous executor is installed before the cold sync, so work
        // it enqueues runs on the calling thread instead of on a background pool.
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        standIn.login()
        standIn.client.create("activities", JsonObject().apply {
            addProperty("subject", "Kiln check"); addProperty("type", "call"); addProperty("due_date", "2026-01-05")
        })
        // The activity is synced into local storage before the search screen opens.
        standIn.syncColdLaunch()
        val shell = ShellScreens(rule)
        val viewModel = shell.routeViewModel<SearchViewModel>(shell.openRoute(Screen.Search(SearchArgs(openedFromContext = "test"))))

        viewModel.onEvent(SearchAction.SearchChanged("kiln"))
        standIn.waitFor { !viewModel.uiState.value.isLoading && viewModel.uiState.value.searchResults.isNotEmpty() }
        assertEquals(SearchEntity.ACTIVITY, viewModel.uiState.value.searchResults.single().type)
    }

    @Test fun theActivityListsTitleOpensTheSearchOnActivities() {
        standIn.login()
        val shell = ShellScreens(rule)
        val tab = shell.openTab("Activities")
        // the toolbar's title, in the screen's upper half (the bottom tab shows the same word)
        fun title() = rule.onAllNodes(hasText("Activities") and hasClickAction()).fetchSemanticsNodes()
            .firstOrNull { it.boundsInRoot.bottom < rule.onRoot().fetchSemanticsNode().boundsInRoot.bottom / 2 }
        // `title()` re-queries on every call and keeps only nodes whose bottom lies above half the
        // root's height; with a root bottom of 1600, a node qualifies only if its bottom is below
        // 800, which excludes the bottom tab labelled with the same word.
        rule.waitUntil(60_000) { title() != null }
        // The node's `OnClick` semantics action is invoked directly on the fetched node, because
        // no interaction handle is held for it.
        title()!!.config[SemanticsActions.OnClick].action!!.invoke()
        assertEquals(SearchEntity.ACTIVITY, shell.routeViewModel<SearchViewModel>(tab).uiState.value.itemFilter)
    }

    @Test fun thePipelinesToolbarButtonOpensTheSearchOnDeals() {
        standIn.login()
        val shell = ShellScreens(rule)
        val tab = shell.openTab("Pipeline")
        // Waiting for the pipeline's title first makes sure the toolbar icon clicked next is the
        // pipeline's, not one from a screen still on display.
        shell.waitForText("Sales pipeline")
        shell.clickToolbarIcon()
        assertEquals(SearchEntity.DEAL, shell.routeViewModel<SearchViewModel>(tab).uiState.value.itemFilter)
    }
}
