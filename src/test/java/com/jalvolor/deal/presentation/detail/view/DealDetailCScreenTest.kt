package com.jalvolor.deal.presentation.detail.view

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performSemanticsAction
import com.google.gson.JsonObject
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.pipeline.presentation.openPipelineTab
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 5.1: the shell's deal details (DealDetailCScreen) of a deal that exists on the server only, opened as a user
 * does: the Pipeline tab's card of the deal; the details' header shows the deal's value once it has loaded.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class, qualifiers = "w411dp-h891dp")
class DealDetailCScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun aPipelineCardOpensTheDealsDetails() {
        openServerDeal(rule, standIn)
    }
}

/** Creates a deal on the server (with [more] fields), opens the shell's Pipeline tab and taps the deal's card; returns its id. */
internal fun openServerDeal(rule: ComposeTestRule, standIn: StandInSessionRule, more: JsonObject.() -> Unit = {}): Long {
    val id = standIn.client.create("deals", JsonObject().apply {
        addProperty("title", "Harbour cranes")
        addProperty("value", 1200)
        addProperty("currency", "EUR")
        addProperty("stage_id", 1)
        more()
    }).get("id").asLong
    openPipelineTab(rule, standIn)
    rule.waitUntil(60_000) { rule.onAllNodes(hasText("Harbour cranes")).fetchSemanticsNodes().isNotEmpty() }
    // the board lays its stage page out under the bottom bar: the card's own tap, as a touch there can't reach it
    rule.onNodeWithText("Harbour cranes").performSemanticsAction(SemanticsActions.OnClick)
    rule.waitUntil(60_000) { rule.onAllNodes(hasText("Won")).fetchSemanticsNodes().isNotEmpty() }
    // past the board's fade-out, the details' header once the deal has loaded: its value
    rule.mainClock.advanceTimeBy(2_000)
    rule.waitUntil(60_000) { rule.onAllNodes(hasText("1,200", substring = true) or hasText("1200", substring = true)).fetchSemanticsNodes().isNotEmpty() }
    return id
}

/** Waits (60 s at most) until the server's record of deal [id] meets [holds]. */
internal fun awaitServerDeal(rule: ComposeTestRule, standIn: StandInSessionRule, id: Long, holds: (JsonObject) -> Boolean) =
    rule.waitUntil(60_000) { standIn.server.store.get("deals", id.toString())?.let(holds) == true }
