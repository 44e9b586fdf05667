package com.jalvolor.deal.presentation.lostreason

import androidx.appcompat.app.AppCompatActivity
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.test.hasTextExactly
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import app.customfield.DealCustomFieldDeclaration
import app.customfield2.CustomFieldType
import app.customfields2.CustomFieldDao2
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.deal.presentation.screenNavigator
import com.jalvolor.pipeline.presentation.PipelineTestSession
import com.jalvolor.room.PDRoomDatabase
import java.util.concurrent.Executors
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import theme2.JalvolorTheme
import com.jalvolor.repositories.workers.StandInSessionRule

/**
 * Job 5.4, the lost-reason screen: the deal field's lost reasons are listed, and Save hands the chosen
 * one back to the deal screen (as a listed reason, not free text) and returns there.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ChooseLostReasonScreenTest {
    @get:Rule val rule = createComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    private val io = Executors.newSingleThreadExecutor()

    @After fun stopServer() { io.shutdown() }

    @Test
    fun savedReasonGoesBackToTheDeal() {
        val di = PipelineTestSession.login(ApplicationProvider.getApplicationContext())
        io.submit {
            di.direct.instance<CustomFieldDao2>().insertDealField(
                DealCustomFieldDeclaration(
                    null, 12L, false, CustomFieldType.SINGLE_OPTION, false, "lost_reason", "Lost reason",
                    """[{"id":1,"label":"Too expensive"},{"id":2,"label":"Went elsewhere"}]""", 1, false, null, null,
                    null, null, null, true, false, false, null, null,
                ),
            )
        }.get()
        val viewModel = LostReasonViewModel(di)
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).get()

        lateinit var navController: NavHostController
        rule.setContent {
            JalvolorTheme {
                navController = rememberNavController()
                NavHost(navController, startDestination = "deal") {
                    composable("deal") { Text("deal details") }
                    composable("lost") { ChooseLostReasonCScreen(screenNavigator(navController, host), viewModel) }
                }
                LaunchedEffect(Unit) { navController.navigate("lost") }
            }
        }
        rule.waitUntil(10_000) { rule.onAllNodes(hasTextExactly("Went elsewhere")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Went elsewhere").performClick()
        rule.onNodeWithText("Save").performClick()

        rule.onNodeWithText("deal details").assertExists()
        assertEquals(
            LostReasonResult("Went elsewhere", false),
            navController.currentBackStackEntry?.savedStateHandle?.get<LostReasonResult>("lostReasonResult"),
        )
        di.direct.instance<PDRoomDatabase>().close()
    }
}
