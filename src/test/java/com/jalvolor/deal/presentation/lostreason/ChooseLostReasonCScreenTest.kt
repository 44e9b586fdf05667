package com.jalvolor.deal.presentation.lostreason

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.google.gson.JsonArray
import com.google.gson.JsonObject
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
 * Job 5.4: the deal details' "Lost" button, the deal opened from the Pipeline tab, opens the lost-reason screen, which
 * refuses to save without a reason (its dialog); the reason picked there marks the deal lost with it on the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class, qualifiers = "w411dp-h891dp")
class ChooseLostReasonCScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    private val shell = ShellScreens(rule)

    @Test
    fun aReasonPickedMarksTheDealLost() {
        addLostReasons(standIn)
        val id = openServerDeal(rule, standIn)
        shell.click("Lost", byAction = true)
        shell.click("Save", byAction = true)
        shell.click("OK", byAction = true)
        shell.click("Too expensive", byAction = true)
        shell.click("Save", byAction = true)
        awaitServerDeal(rule, standIn, id) { it.get("status")?.asString == "lost" && it.get("lost_reason")?.asString == "Too expensive" }
    }
}

/** The company's lost-reason field on the server, its options the reasons the lost-reason screen lists. */
internal fun addLostReasons(standIn: StandInSessionRule) {
    standIn.server.store.create("dealFields", JsonObject().apply {
        addProperty("key", "lost_reason"); addProperty("name", "Lost reason"); addProperty("field_type", "enum")
        add("options", JsonArray().apply {
            listOf("Too expensive", "Chose a rival").forEachIndexed { i, label ->
                add(JsonObject().apply { addProperty("id", i + 1); addProperty("label", label) })
            }
        })
    })
}
