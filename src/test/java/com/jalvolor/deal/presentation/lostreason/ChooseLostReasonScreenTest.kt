package com.jalvolor.deal.presentation.lostreason

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ActivityScenario
import app.customfield.DealCustomFieldDeclaration
import app.customfield2.CustomFieldType
import app.customfields2.CustomFieldDao2
import app.router.screen.Screen
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.models.LostReason
import com.jalvolor.ui.compose.ComposeNavigationActivity
import com.jalvolor.ui.compose.ShellScreens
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
import com.jalvolor.repositories.workers.StandInSessionRule

/**
 * Job 5.4, the lost-reason screen, opened in the shell as the deal screen opens it: the options of the
 * deal field lost_reason that the session's Room database declares are listed, a single reason comes
 * preselected, and Save hands the chosen one back to the screen that opened it (as a listed reason,
 * not free text) and closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ChooseLostReasonScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    private val io = Executors.newSingleThreadExecutor()
    private val shell = ShellScreens(rule)

    @After fun stop() { io.shutdown() }

    /** Declares the lost reasons [options] (the field's JSON options) and opens the screen. */
    private fun open(options: String): ActivityScenario<ComposeNavigationActivity> {
        val di = standIn.login().di
        io.submit {
            di.direct.instance<CustomFieldDao2>().insertDealField(
                DealCustomFieldDeclaration(
                    null, 12L, false, CustomFieldType.SINGLE_OPTION, false, "lost_reason", "Lost reason", options, 1,
                    false, null, null, null, null, null, true, false, false, null, null,
                ),
            )
        }.get()
        return shell.openRoute(Screen.LostReason)
    }

    @Test
    fun savedReasonGoesBackToTheDeal() {
        val screen = open("""[{"id":1,"label":"Too expensive"},{"id":2,"label":"Went elsewhere"}]""")
        shell.click("Went elsewhere")
        shell.click("Save")

        @Suppress("DEPRECATION")
        val result = shell.finishedResult(screen)!!.getParcelableExtra<LostReasonResult>("compose_activity_result")
        assertEquals(LostReasonResult("Went elsewhere", false), result)
    }

    @Test
    fun aSingleReasonComesPreselected() {
        val viewModel = shell.routeViewModel<LostReasonViewModel>(open("""[{"id":1,"label":"Too expensive"}]"""))
        standIn.waitFor { viewModel.uiState.value.allReasons.isNotEmpty() }

        assertEquals(listOf(LostReason("Too expensive")), viewModel.uiState.value.allReasons)
        assertEquals(LostReason("Too expensive"), viewModel.uiState.value.selectedReason)
    }
}
