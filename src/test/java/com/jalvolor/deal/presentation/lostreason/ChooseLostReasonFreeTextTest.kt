package com.jalvolor.deal.presentation.lostreason

import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performTextInput
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.deal.presentation.detail.view.awaitServerDeal
import com.jalvolor.deal.presentation.detail.view.openServerDeal
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 5.4, the reason typed: the seeded company lists no lost reasons, so the lost-reason screen that the deal's
 * "Lost" button opens (the deal opened from the Pipeline tab) shows only its free-text field; the typed reason closes
 * the screen and marks the deal lost with that reason, in the details' header and on the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class, qualifiers = "w411dp-h891dp")
class ChooseLostReasonFreeTextTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    private val shell = ShellScreens(rule)

    @Test
    fun aTypedReasonMarksTheDealLost() {
        val id = openServerDeal(rule, standIn)
        shell.click("Lost", byAction = true)
        shell.waitForText("Other reason")
        rule.waitForIdle()
        rule.onNode(hasSetTextAction()).performTextInput("Budget cut")
        shell.click("Save", byAction = true)
        rule.waitUntil(60_000) { rule.onAllNodes(hasText("Other reason"), true).fetchSemanticsNodes().isEmpty() }
        shell.waitForText("LOST")
        awaitServerDeal(rule, standIn, id) { it.get("status")?.asString == "lost" && it.get("lost_reason")?.asString == "Budget cut" }
    }
}
