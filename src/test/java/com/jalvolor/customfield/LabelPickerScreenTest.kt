package com.jalvolor.customfield

import com.jalvolor.StartedJalvolorApp
import androidx.compose.ui.test.hasTextExactly
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.router.screen.Screen
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.room.PDRoomDatabase
import com.jalvolor.ui.compose.ShellScreens
import com.jalvolor.room.entities.lead.LeadLabelRoom
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.IdListResult
import router.args.LabelPickerArgs
import com.jalvolor.repositories.workers.StandInSessionRule

/**
 * Job 23.4, the label picker opened in the shell: the lead's label options stored in Room are listed,
 * a tap toggles one, and leaving the picker hands the chosen ids back to the editor that opened it.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class LabelPickerScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    private val io = Executors.newSingleThreadExecutor()

    @After fun stopServer() { io.shutdown() }

    @Test
    fun toggledLabelsGoBackToTheEditor() {
        val session = standIn.login().di
        val db = session.direct.instance<PDRoomDatabase>()
        io.submit {
            db.leadDao2().insertAll(listOf(LeadLabelRoom(0, "hot-1", "Hot", "red"), LeadLabelRoom(0, "cold-2", "Cold", "blue")))
        }.get()
        // the picker opened in the shell as an editor outside the shell's graph opens it (for a result)
        val shell = ShellScreens(rule)
        val scenario = shell.openRoute(Screen.LabelPickerScreen(LabelPickerArgs(AnalyticsEntityType.LEAD, listOf("hot-1"))))
        rule.waitUntil(60_000) { rule.onAllNodes(hasTextExactly("COLD"), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("HOT", useUnmergedTree = true).performClick()
        rule.onNodeWithText("COLD", useUnmergedTree = true).performClick()
        scenario.onActivity { it.onBackPressedDispatcher.onBackPressed() }

        val result = shell.finishedResult(scenario)!!
        assertEquals(IdListResult(listOf("cold-2")), result.getParcelableExtra("compose_activity_result", IdListResult::class.java))
    }
}
