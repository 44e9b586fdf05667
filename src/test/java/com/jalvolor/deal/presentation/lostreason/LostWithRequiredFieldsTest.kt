package com.jalvolor.deal.presentation.lostreason

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.commonfeatures.requiredfields.fillDeliveryDateWithToday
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
 * Job 5.4 on a deal whose stage has a required field (the Delivery date, required in its stage): "Lost" opens
 * the required-fields screen first; filled, its Continue leads on to the lost-reason screen, and the reason picked
 * there marks the deal lost on the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class, qualifiers = "w411dp-h891dp")
class LostWithRequiredFieldsTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun lostAsksForTheRequiredFieldThenForTheReason() {
        addLostReasons(standIn)
        // the seed's rule for the Delivery date, at the deal's stage ("Qualified") too
        standIn.server.store.update("dataQualityRules", "1", JsonObject().apply { add("stage_ids", JsonArray().apply { add(1); add(2) }) })
        val id = openServerDeal(rule, standIn)
        val shell = ShellScreens(rule)
        shell.click("Lost", byAction = true)
        shell.waitForText("Required fields")
        fillDeliveryDateWithToday(rule, shell)
        shell.click("Continue", byAction = true)
        shell.click("Too expensive", byAction = true)
        shell.click("Save", byAction = true)
        awaitServerDeal(rule, standIn, id) { it.get("status")?.asString == "lost" && it.get("lost_reason")?.asString == "Too expensive" }
    }
}
