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

/**
 * The deal commands: a deal's Details tab, opened from the Pipeline tab, opens its participants from the
 * Participants row (job 5.5) and its server-rendered products from the Products row (job 4.6; shown as the seeded
 * company's features enable products).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class, qualifiers = "w411dp-h891dp")
class DealDetailsCommandsTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun theParticipantsAndProductsRowsOpenTheirScreens() {
        openServerDeal(rule, standIn)
        val shell = ShellScreens(rule)
        shell.click("Details", byAction = true)
        shell.click("Participants")
        assertEquals(DealParticipantsActivity::class.java.name, shell.nextStarted().component?.className)
        shell.click("Products")
        // the products web view's toolbar, shown once it has the deal's server id
        shell.waitForText("Deal products")
    }
}
