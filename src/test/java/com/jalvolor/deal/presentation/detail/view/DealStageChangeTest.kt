package com.jalvolor.deal.presentation.detail.view

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 5.3 from the deal details: the stage bar opens the stage picker, and the stage picked there moves the deal on the
 * server (a stage without a required-field rule: the seed's rule asks for the delivery date in "Proposal made").
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class, qualifiers = "w411dp-h891dp")
class DealStageChangeTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun thePickedStageMovesTheDealOnTheServer() {
        val id = openServerDeal(rule, standIn)
        val shell = ShellScreens(rule)
        shell.click("Qualified", byAction = true)
        shell.click("Negotiations started", byAction = true)
        awaitServerDeal(rule, standIn, id) { it.get("stage_id")?.asLong == 3L }
    }
}
