package com.jalvolor.deal.presentation.edit

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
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
 * Job 5.8: the deal editor, opened from the deal details' menu (the deal opened from the Pipeline tab), links an
 * existing person through its person row and the linking screen; saved, the link reaches the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class, qualifiers = "w411dp-h891dp")
class DealPersonLinkingTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    private val shell = ShellScreens(rule)

    @Test
    fun aPersonPickedInTheLinkingScreenIsLinked() {
        val person = standIn.client.create("persons", JsonObject().apply { addProperty("name", "Ada Harbour") }).get("id").asLong
        val id = openServerDeal(rule, standIn)
        openDealEditor(rule)
        shell.click("Person", byAction = true)
        shell.click("Ada Harbour", byAction = true)
        // back in the editor, once its person row shows the person picked
        rule.waitUntil(60_000) { rule.onAllNodes(hasText("Person") and hasText("Ada Harbour")).fetchSemanticsNodes().isNotEmpty() }
        shell.click("Save", byAction = true)
        awaitServerDeal(rule, standIn, id) { it.get("person_id")?.asString == person.toString() }
    }
}
