package com.jalvolor.commonfeatures.requiredfields

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performSemanticsAction
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.deal.presentation.detail.view.openServerDeal
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 23.3 from the shell: moving a deal on its details into the stage the seed's data-quality rule names
 * (Delivery date required in "Proposal made") opens the required-fields screen asking for the date (not the
 * optional "Important fields" form, which saves on leaving): Continue with the date empty is refused with a
 * warning, and the deal stays in its stage on the server.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class, qualifiers = "w411dp-h891dp")
class RequiredFieldsFromDealTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test fun theStagesRequiredFieldRefusesTheMoveWhileEmpty() {
        val id = openServerDeal(rule, standIn)
        val shell = ShellScreens(rule)
        shell.click("Qualified", byAction = true)
        shell.click("Proposal made", byAction = true)
        shell.waitForText("Required fields")
        shell.waitForText("Delivery date")

        shell.click("Continue", byAction = true)
        shell.waitForText("Some fields are still empty")
        // the dialog's own Continue, over the screen's
        val go = hasText("Continue") and hasClickAction()
        rule.onAllNodes(go).let { it[it.fetchSemanticsNodes().size - 1] }.performSemanticsAction(SemanticsActions.OnClick)
        assertEquals(1L, standIn.server.store.get("deals", id.toString())!!.get("stage_id").asLong)
    }
}
