package com.jalvolor.pipeline.presentation

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performTextInput
import androidx.lifecycle.viewModelScope
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.deal.presentation.edit.DealEditViewModel2
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ShellScreens
import kotlinx.coroutines.Job
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Jobs 4.1 and 5.2: a deal added with the Pipeline tab's "+" (after the cold sync) closes the "Add deal"
 * sheet, shows on the board in the stage that was shown, and reaches the server once, in that stage; its one
 * stored row takes the server's id, so it stays one card after a later sync.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class PipelineAddDealTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test fun aDealAddedFromThePlusClosesTheSheetAndShowsOnTheBoardOnceOnTheServer() {
        val app = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val session = standIn.login()
        standIn.syncColdLaunch()
        val shell = ShellScreens(rule)
        val board = shell.openTab("Pipeline")
        shell.waitForText("Qualified")
        shell.clickBottomIcon()
        val editor = shell.routeViewModel<DealEditViewModel2>(board).viewModelScope.coroutineContext[Job]!!
        val title = hasSetTextAction() and hasText("Deal")
        rule.waitUntil(60_000) { rule.onAllNodes(title).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(title).performTextInput("Gutter clean 3")
        shell.click("Save")

        // the editor's route leaves the back stack (its view model is cleared) and the board shows the deal
        rule.waitUntil(60_000) { rule.onAllNodes(hasSetTextAction() and hasText("Gutter clean 3")).fetchSemanticsNodes().isEmpty() }
        rule.waitUntil(60_000) { editor.isCancelled }
        shell.waitForText("Gutter clean 3")
        shell.waitForText("Qualified")
        standIn.waitFor { standIn.server.store.all("deals").any { it.get("title")?.asString == "Gutter clean 3" } }
        // a later sync flushes whatever is still queued
        standIn.syncColdLaunch()
        val onServer = standIn.server.store.all("deals").filter { it.get("title")?.asString == "Gutter clean 3" }
        assertEquals(listOf(1L), onServer.map { it.get("stage_id").asLong })
        // the created row took the server's id, so the sync stored no second copy, and the board shows the deal once
        val stored = standIn.rows(session, "SELECT title, remoteId FROM deals").filter { it.startsWith("Gutter clean 3|") }
        assertEquals(listOf("Gutter clean 3|${onServer.single().get("id").asLong}"), stored)
        rule.waitUntil(60_000) { rule.onAllNodes(hasText("Gutter clean 3"), true).fetchSemanticsNodes().size == 1 }
    }
}
