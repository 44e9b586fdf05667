package com.jalvolor.pipeline.presentation

import android.content.Intent
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.performScrollToIndex
import androidx.compose.ui.test.SemanticsMatcher.Companion.keyIsDefined
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.gson.JsonObject
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ComposeNavigationActivity
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Jobs 4.1 and 24.1: deals that another device made on the server come down with the cold sync
 * after the login and show on the Pipeline tab of the shell, each in its stage with its value,
 * organization and person; a deal moved to another stage on the server shows in that stage after the next sync.
 */
@RunWith(RobolectricTestRunner::class)
// a phone tall enough to show both deals of the first stage
@Config(application = StartedJalvolorApp::class, qualifiers = "w411dp-h891dp")
class SyncedDealsBoardTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test fun syncedDealsShowInTheirStagesAndFollowAStageMove() {
        val app = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        fun deal(title: String, value: Int) = JsonObject().apply {
            addProperty("title", title); addProperty("value", value); addProperty("currency", "USD"); addProperty("stage_id", 1)
        }
        val org = standIn.client.create("organizations", JsonObject().apply { addProperty("name", "Quarry Lane Ltd") }).get("id")
        val person = standIn.client.create("persons", JsonObject().apply { addProperty("name", "Ines Okafor") }).get("id")
        val roof = standIn.client.create("deals", deal("Roof repair 12", 1200).apply { add("org_id", org); add("person_id", person) })
        standIn.client.create("deals", deal("Window set 7", 800))
        standIn.login()
        assertTrue(standIn.syncColdLaunch().all { it.state == WorkInfo.State.SUCCEEDED })

        ActivityScenario.launch<ComposeNavigationActivity>(Intent(app, ComposeNavigationActivity::class.java))
        val pipelineTab = hasClickAction() and hasAnyDescendant(hasContentDescription("Pipeline"))
        await(pipelineTab)
        rule.onNode(pipelineTab, useUnmergedTree = true).performClick()
        // the card's value, organization and person, each after a non-breaking space
        for (shown in listOf("Qualified", "Roof repair 12", "1200 USD\u00A0Quarry Lane Ltd\u00A0Ines Okafor", "Window set 7", "800 USD")) await(hasText(shown))

        standIn.client.update("deals", roof.get("id").asLong, JsonObject().apply { addProperty("stage_id", 2) })
        standIn.syncColdLaunch()
        rule.waitUntil(60_000) { rule.onAllNodes(hasText("Roof repair 12"), useUnmergedTree = true).fetchSemanticsNodes().isEmpty() }
        // the board pages to the next stage, as a user's swipe does
        rule.onNode(keyIsDefined(SemanticsProperties.HorizontalScrollAxisRange) and hasAnyDescendant(hasText("Window set 7")), useUnmergedTree = true)
            .performScrollToIndex(1)
        await(hasText("Proposal made"))
        await(hasText("Roof repair 12"))
    }

    private fun await(matcher: androidx.compose.ui.test.SemanticsMatcher) =
        rule.waitUntil(60_000) { rule.onAllNodes(matcher, useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
}
