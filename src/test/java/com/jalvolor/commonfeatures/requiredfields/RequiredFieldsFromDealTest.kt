package com.jalvolor.commonfeatures.requiredfields

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasAnyDescendant
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.performSemanticsAction
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.deal.presentation.detail.view.openServerDeal
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ShellScreens
import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertEquals
import org.robolectric.Shadows.shadowOf
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 23.3 from the shell: moving a deal on its details into the stage the seed's data-quality rule names
 * (Delivery date required in "Proposal made") opens the required-fields screen asking for the date (not the
 * optional "Important fields" form, which saves on leaving): Continue with the date empty is refused with a
 * warning; its Cancel leaves the deal in its stage on the server. Moved again, the date picked in the field's own
 * screen (today) lets Continue save: the server's deal holds the date and the new stage.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class, qualifiers = "w411dp-h891dp")
class RequiredFieldsFromDealTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test fun theStagesRequiredFieldHoldsTheMoveUntilFilled() {
        val id = openServerDeal(rule, standIn)
        val shell = ShellScreens(rule)
        moveToProposalMade(shell)
        shell.click("Continue", byAction = true)
        shell.waitForText("Some fields are still empty")
        shell.click("Cancel", byAction = true)
        shell.waitForText("Qualified")
        assertEquals(1L, standIn.server.store.get("deals", id.toString())!!.get("stage_id").asLong)

        moveToProposalMade(shell)
        fillDeliveryDateWithToday(rule, shell)
        shell.click("Continue", byAction = true)
        // the phone's clock runs on while the save's changes go out
        rule.waitUntil(60_000) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            val deal = standIn.server.store.get("deals", id.toString())!!
            deal.get("stage_id").asLong == 2L && deal.get(deliveryDate)?.asString?.matches(Regex("\\d{4}-\\d{2}-\\d{2}")) == true
        }
    }

    /** Back asks "Discard changes?": Cancel keeps the screen, Discard leaves the deal in its stage. */
    @Test fun discardingTheMoveLeavesTheDealInItsStage() {
        val id = openServerDeal(rule, standIn)
        val shell = ShellScreens(rule)
        moveToProposalMade(shell)
        shell.clickToolbarIcon()
        shell.click("Cancel", byAction = true)
        rule.waitUntil(60_000) { rule.onAllNodes(hasText("Discard changes?")).fetchSemanticsNodes().isEmpty() }
        shell.waitForText("Delivery date")
        shell.clickToolbarIcon()
        shell.click("Discard", byAction = true)
        shell.waitForText("Qualified")
        // a move would reach the server within moments of the screen's closing
        repeat(30) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(50) }
        assertEquals(1L, standIn.server.store.get("deals", id.toString())!!.get("stage_id").asLong)
    }

    private val deliveryDate = "d0c1a7e35b2f48e9a6c0f1b2d3e4f5a6b7c8d9e0"

    private fun moveToProposalMade(shell: ShellScreens) {
        shell.click("Qualified", byAction = true)
        shell.click("Proposal made", byAction = true)
        shell.waitForText("Required fields")
        shell.waitForText("Delivery date")
    }
}

/** On the required-fields screen: the Delivery date picked in the field's own screen (today), back to the list. */
internal fun fillDeliveryDateWithToday(rule: ComposeTestRule, shell: ShellScreens) {
    shell.click("Delivery date", byAction = true)
    // the date's text field, which opens the picker
    val date = (hasText("Placeholder") or hasAnyDescendant(hasText("Placeholder"))) and hasClickAction()
    rule.waitUntil(60_000) { rule.onAllNodes(date).fetchSemanticsNodes().isNotEmpty() }
    rule.onAllNodes(date)[0].performSemanticsAction(SemanticsActions.OnClick)
    // the picker's day cell for today, then its OK; back to the required fields with the date
    val today = hasText("Today", substring = true) and hasClickAction()
    rule.waitUntil(60_000) { rule.onAllNodes(today).fetchSemanticsNodes().isNotEmpty() }
    rule.onNode(today).performSemanticsAction(SemanticsActions.OnClick)
    shell.click("OK", byAction = true)
    rule.waitUntil(60_000) { rule.onAllNodes(hasText("Placeholder")).fetchSemanticsNodes().isEmpty() }
    shell.clickToolbarIcon()
    shell.waitForText("Required fields")
}
