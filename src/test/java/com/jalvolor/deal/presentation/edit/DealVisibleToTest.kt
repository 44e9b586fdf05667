package com.jalvolor.deal.presentation.edit

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasScrollToNodeAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.performSemanticsAction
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
 * Job 5.7: the deal editor, opened from the deal details' menu (the deal opened from the Pipeline tab), shows the deal's
 * visible-to row; the level picked in its sheet and saved reaches the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class, qualifiers = "w411dp-h891dp")
class DealVisibleToTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    private val shell = ShellScreens(rule)

    @Test
    fun aLevelPickedInTheSheetIsSaved() {
        // the company's visible-to levels (the person fields' visible_to options), and an organization for the deal
        standIn.server.store.create("personFields", JsonObject().apply {
            addProperty("key", "visible_to"); addProperty("name", "Visible to"); addProperty("field_type", "visible_to")
            add("options", JsonArray().apply { listOf(1, 3, 7).forEach { add(JsonObject().apply { addProperty("id", it); addProperty("label", "Level $it") }) } })
        })
        val org = standIn.client.create("organizations", JsonObject().apply { addProperty("name", "Quay Works") }).get("id").asLong
        val id = openServerDeal(rule, standIn) { addProperty("org_id", org); addProperty("visible_to", 1) }

        openDealEditor(rule)
        rule.onNode(hasScrollToNodeAction()).performScrollToNode(hasText("Visible to"))
        shell.click("Visible to", byAction = true)
        shell.click("Visible to level7", byAction = true)
        shell.click("Save", byAction = true)
        awaitServerDeal(rule, standIn, id) { it.get("visible_to")?.asString == "7" }
    }
}

/** Opens the deal editor from the shown deal details' menu ("Edit"), once it shows. */
internal fun openDealEditor(rule: ComposeTestRule) {
    // the details' menu: the top right tap target without text or label
    val untitled = hasClickAction() and !hasText("", substring = true) and !hasContentDescription("", substring = true)
    val icons = rule.onAllNodes(untitled).fetchSemanticsNodes()
    rule.onAllNodes(untitled)[icons.indexOf(icons.filter { it.boundsInRoot.top < 200f }.maxBy { it.boundsInRoot.right })]
        .performSemanticsAction(SemanticsActions.OnClick)
    ShellScreens(rule).click("Edit", byAction = true)
    rule.waitUntil(60_000) { rule.onAllNodes(hasText("Save")).fetchSemanticsNodes().isNotEmpty() }
}
