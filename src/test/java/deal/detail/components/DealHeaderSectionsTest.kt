/*
 * Renders StageSelector above WonLostSection inside the theme, both built from the same header
 * model, which differs between tests only in its deal status. Each tap's action is added to one
 * shared list in tap order. For an open deal, tapping Won then Lost must give two WonStatusChanged
 * actions that carry won true and then false, the edit right and one of the unfilled counts. For a
 * won deal, the stage and pipeline names still show, but neither button does.
 */
package deal.detail.components

import androidx.compose.foundation.layout.Column
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.deals.ui.DealDetailsHeaderUIModel
import app.pipeline.PipelineStage
import com.jalvolor.deal.presentation.detail.viewmodel.DealDetailAction
import com.jalvolor.models.DealStatus
import com.jalvolor.models.ModelData
import com.jalvolor.repositories.CustomFieldRepository
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.jalvolor.StartedJalvolorApp
import theme2.JalvolorTheme

/**
 * Job 5.1, the deal header's status row: an open deal offers Won and Lost, whose taps report the
 * chosen status with the deal's edit right and its unfilled required-field count; a closed deal
 * shows its stage bar without them.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class DealHeaderSectionsTest {
    /**
     * A plain compose rule is enough, because these tests only read nodes and collect callbacks.
     */
    @get:Rule val rule = createComposeRule()

    /**
     * The single stage, "Qualified", is the selected one (id 1), and canEditThisDeal is true,
     * which the open-deal test expects to see in its action.
     */
    private fun header(status: DealStatus) = DealDetailsHeaderUIModel(
        title = "Big deal",
        value = "100 EUR",
        status = status,
        person = null,
        organization = null,
        isLoading = false,
        stages = listOf(PipelineStage(ModelData(1L, 11L, 0), "Qualified", 1, 1L, 20)),
        selectedStateId = 1L,
        pipelineName = "Sales",
        pipelineId = 1L,
        menuItemMenuCallVisible = false,
        menuItemMenuSendMessage = false,
        canEditThisDeal = true,
        visibleTo = 3,
    )

    private fun show(status: DealStatus, events: MutableList<DealDetailAction>) {
        // The four counts are all different, so the assertions can tell which one becomes
        // requiredCount; the open-deal test expects 2, the third.
        val counts = CustomFieldRepository.UnfilledCounts(4, 3, 2, 1)
        rule.setContent {
            JalvolorTheme {
                Column {
                    // Both sections add to the same list, so the events follow the order of the
                    // taps.
                    StageSelector(header(status)) { events += it }
                    WonLostSection(header(status), counts) { events += it }
                }
            }
        }
    }

    @Test
    fun openDealReportsWonAndLostWithItsRequiredCount() {
        val events = mutableListOf<DealDetailAction>()
        show(DealStatus.OPEN, events)
        rule.onNodeWithText("Won").performClick()
        rule.onNodeWithText("Lost").performClick()

        // The cast fails if any event is another action, and the destructuring needs at least two
        // events.
        val (won, lost) = events.map { it as DealDetailAction.WonStatusChanged }
        assertEquals(listOf(true, false), listOf(won.won, lost.won))
        assertEquals(listOf(2, 2), listOf(won.requiredCount, lost.requiredCount))
        assertTrue(won.canEditThisDeal)
    }

    @Test
    fun wonDealShowsNoWonLostButtons() {
        val events = mutableListOf<DealDetailAction>()
        show(DealStatus.WON, events)
        // A closed deal keeps its stage bar and pipeline name.
        rule.onNodeWithText("Qualified").assertExists()
        rule.onNodeWithText("Sales").assertExists()
        rule.onNodeWithText("Won").assertDoesNotExist()
        rule.onNodeWithText("Lost").assertDoesNotExist()
    }
}
