package com.jalvolor.deal.presentation.detail.view

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.activities.dealparticipants.DealParticipantsActivity
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job 5.5 (issue 31's participants command): a deal's Details tab, opened from the Pipeline tab, opens its participants from the Participants row. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class, qualifiers = "w411dp-h891dp")
class DealDetailsCommandsTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun theParticipantsRowOpensTheDealsParticipants() {
        openServerDeal(rule, standIn)
        val shell = ShellScreens(rule)
        shell.click("Details", byAction = true)
        shell.click("Participants")
        assertEquals(DealParticipantsActivity::class.java.name, shell.nextStarted().component?.className)
    }
}
