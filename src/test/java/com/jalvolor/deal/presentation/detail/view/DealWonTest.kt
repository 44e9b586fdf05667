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

/** Job 5.1 (won): the deal details' "Won" button, the deal opened from the Pipeline tab, marks the deal won on the server. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class, qualifiers = "w411dp-h891dp")
class DealWonTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun wonMarksTheDealWonOnTheServer() {
        val id = openServerDeal(rule, standIn)
        ShellScreens(rule).click("Won", byAction = true)
        awaitServerDeal(rule, standIn, id) { it.get("status")?.asString == "won" }
    }
}
