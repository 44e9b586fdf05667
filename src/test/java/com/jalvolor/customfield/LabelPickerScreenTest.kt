package com.jalvolor.customfield

import com.jalvolor.StartedJalvolorApp
import androidx.activity.ComponentActivity
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.test.hasTextExactly
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import app.di.modules2.labelPickerModule
import app.router.screen.Screen
import com.jalvolor.customfield.viewmodel.LabelPickerViewModel
import com.jalvolor.deal.presentation.screenNavigator
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.room.PDRoomDatabase
import com.jalvolor.room.entities.lead.LeadLabelRoom
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.IdListResult
import router.args.LabelPickerArgs
import theme2.JalvolorTheme
import com.jalvolor.repositories.workers.StandInSessionRule

/**
 * Job 23.4, the label picker through its DI module: the lead's label options stored in Room are listed,
 * a tap toggles one, and leaving the picker hands the chosen ids back to the editor.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class LabelPickerScreenTest {
    @get:Rule val rule = createAndroidComposeRule<ComponentActivity>()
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
        val screen = Screen.LabelPickerScreen(LabelPickerArgs(AnalyticsEntityType.LEAD, listOf("hot-1")))
        val di = DI { extend(session); import(labelPickerModule(screen)) }
        val viewModel = di.direct.instance<LabelPickerViewModel>(tag = LabelPickerViewModel::class.java.simpleName)

        lateinit var navController: NavHostController
        rule.setContent {
            JalvolorTheme {
                navController = rememberNavController()
                NavHost(navController, startDestination = "editor") {
                    composable("editor") { Text("lead editor") }
                    composable("labels") { LabelPickerCScreen(screenNavigator(navController), viewModel) }
                }
                LaunchedEffect(Unit) { navController.navigate("labels") }
            }
        }
        rule.waitUntil(10_000) { rule.onAllNodes(hasTextExactly("COLD"), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("HOT", useUnmergedTree = true).performClick()
        rule.onNodeWithText("COLD", useUnmergedTree = true).performClick()
        rule.runOnUiThread { rule.activity.onBackPressedDispatcher.onBackPressed() }

        rule.onNodeWithText("lead editor").assertExists()
        assertEquals(
            IdListResult(listOf("cold-2")),
            navController.currentBackStackEntry?.savedStateHandle?.get<IdListResult>("LabelPickerResult"),
        )
        db.close()
    }
}
