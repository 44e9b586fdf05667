package com.jalvolor.pipeline.presentation

import android.content.Intent
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ComposeNavigationActivity
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 4.3: the Pipeline tab's filter drawer, opened from the toolbar's filter icon, lists the company's users; a
 * user picked there leaves on the board only that user's deals. Job 15.1: the saved deal filter that the cold sync
 * brought is offered there too, and picked, leaves the deals its conditions hold for.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class, qualifiers = "w411dp-h891dp")
class PipelineFilterDrawerTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test fun aUserPickedInTheDrawerFiltersTheBoard() {
        // a colleague in the seeded user's company, with a deal of their own
        val colleague = standIn.server.store.create("users", JsonObject().apply {
            addProperty("name", "Sam Second"); addProperty("company_id", 1); addProperty("active_flag", true)
        }).get("id").asLong
        fun deal(title: String, owner: Long) = standIn.client.create("deals", JsonObject().apply {
            addProperty("title", title); addProperty("value", 100); addProperty("currency", "USD")
            addProperty("stage_id", 1); addProperty("user_id", owner)
        })
        deal("Roof repair 12", 1)
        deal("Window set 7", colleague)
        standIn.client.create("filters", JsonObject().apply {
            addProperty("name", "Roof work"); addProperty("type", "deals"); addProperty("active_flag", true)
            add("conditions", JsonParser.parseString("""{"glue": "and", "conditions": [{"glue": "and", "conditions": [
                {"object": "deal", "field_id": "title", "operator": "LIKE '%$%'", "value": "roof"}]}]}"""))
        })
        openPipelineTab(rule, standIn)
        await(hasText("Roof repair 12"))
        await(hasText("Window set 7"))

        pickInDrawer("Sam Second")
        rule.waitUntil(60_000) { rule.onAllNodes(hasText("Roof repair 12"), true).fetchSemanticsNodes().isEmpty() }
        await(hasText("Window set 7"))

        pickInDrawer("Roof work")
        rule.waitUntil(60_000) { rule.onAllNodes(hasText("Window set 7"), true).fetchSemanticsNodes().isEmpty() }
        await(hasText("Roof repair 12"))
    }

    /** Opens the drawer from the toolbar's filter icon (the top right one with a tap and no text) and taps [row]. */
    private fun pickInDrawer(row: String) {
        val untitled = hasClickAction() and !hasText("", substring = true) and !hasContentDescription("", substring = true)
        val icons = rule.onAllNodes(untitled).fetchSemanticsNodes()
        val filterIcon = icons.filter { it.boundsInRoot.top < 200f }.maxBy { it.boundsInRoot.right }
        rule.onAllNodes(untitled)[icons.indexOf(filterIcon)].performClick()
        // the drawer, composed off screen while closed, slides in
        val rowNode = hasText(row) and hasClickAction()
        val width = ApplicationProvider.getApplicationContext<StartedJalvolorApp>().resources.displayMetrics.widthPixels
        fun onScreen() = rule.onAllNodes(rowNode).fetchSemanticsNodes().indexOfFirst { it.boundsInRoot.left >= 0f && it.boundsInRoot.right <= width }
        rule.waitUntil(60_000) { onScreen() >= 0 }
        rule.onAllNodes(rowNode)[onScreen()].performClick()
    }

    private fun await(matcher: SemanticsMatcher) =
        rule.waitUntil(60_000) { rule.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
}

/**
 * Logs the seeded user in (SyncTestSession), runs the cold sync that the login starts, opens the main shell and taps its
 * Pipeline tab; returns the shell.
 */
internal fun openPipelineTab(rule: ComposeTestRule, standIn: StandInSessionRule): ActivityScenario<ComposeNavigationActivity> {
    val app = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()
    WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    standIn.login()
    standIn.syncColdLaunch()
    val shell = ActivityScenario.launch<ComposeNavigationActivity>(Intent(app, ComposeNavigationActivity::class.java))
    val pipelineTab = hasClickAction() and hasAnyDescendant(hasContentDescription("Pipeline"))
    rule.waitUntil(60_000) { rule.onAllNodes(pipelineTab, true).fetchSemanticsNodes().isNotEmpty() }
    rule.onNode(pipelineTab, true).performClick()
    return shell
}
