package com.jalvolor.presentation.leads.listcompose

import com.jalvolor.StartedJalvolorApp
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.jalvolor.JalvolorApp
import com.jalvolor.deal.presentation.screenNavigator
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.LeadDetailsInitArgs
import router.args.LeadListInitArgs
import com.jalvolor.repositories.workers.StandInSessionRule

/**
 * Job 8.1, the leads inbox: the leads the stand-in server holds are paged into Room and listed by
 * LeadListCScreen; tapping one opens its details.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class LeadListScreenTest {
    @get:Rule val rule = createComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test fun listsTheServersLeadsAndOpensTheTappedOne() {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        val session = standIn.login()
        standIn.client.create("leads", JsonObject().apply { addProperty("title", "Harbour fit-out") })
        val viewModel = LeadListViewModel(session.di, LeadListInitArgs("test"))
        val calls = mutableListOf<Pair<String, List<Any?>>>()

        rule.setContent { LeadListCScreen(screenNavigator(null, calls = calls), viewModel) }
        rule.waitUntil(15_000) { rule.onAllNodes(hasText("Harbour fit-out")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Harbour fit-out").performClick()
        rule.waitUntil(5_000) { calls.any { it.first == "navigateToLeadDetails" } }

        val args = calls.first { it.first == "navigateToLeadDetails" }.second.single() as LeadDetailsInitArgs
        assertTrue(args.leadLocalId > 0)
    }
}
