/*
 * Hosts a two-screen NavHost. The caller registers getOnceResult for StagePickerResult on every
 * composition, and a LaunchedEffect opens the picker at once; the picker's button saves 2L under
 * that key. The test then forces an extra recomposition of the caller and checks two things: the
 * result was delivered a single time, and the key no longer holds a value in the current entry's
 * saved state.
 */
package com.jalvolor.uikit.compose

import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import theme2.JalvolorTheme

/**
 * Job 5.3 (and every picker that hands a result back): a result a picker saves with saveResult reaches
 * the caller's getOnceResult once, and later recompositions of the caller do not deliver it again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // the navigation result needs no app start
class GetOnceResultTest {
    @get:Rule val rule = createComposeRule()

    @Test
    fun savedResultIsDeliveredOnce() {
        val delivered = mutableListOf<Long>()
        // Read by the caller's Text, so changing it recomposes the caller and runs getOnceResult
        // again.
        var recompose by mutableIntStateOf(0)
        lateinit var navController: NavHostController
        rule.setContent {
            JalvolorTheme {
                navController = rememberNavController()
                NavHost(navController, startDestination = "caller") {
                    composable("caller") {
                        navController.getOnceResult("StagePickerResult") { stageId: Long -> delivered += stageId }
                        Text("deal edit $recompose")
                    }
                    composable("picker") {
                        Button(onClick = { navController.saveResult("StagePickerResult", 2L) }) { Text("Proposal made") }
                    }
                }
                // Keyed on Unit, so it runs only on the first composition and the picker is opened
                // once.
                LaunchedEffect(Unit) { navController.navigate("picker") }
            }
        }
        rule.onNodeWithText("Proposal made").performClick()
        // The caller's text with 0 shows that the picker has been left after the result was saved.
        rule.onNodeWithText("deal edit 0").assertExists()
        recompose = 1
        rule.onNodeWithText("deal edit 1").assertExists()

        assertEquals(listOf(2L), delivered)
        // No value remains under the key once it has been delivered.
        assertNull(navController.currentBackStackEntry?.savedStateHandle?.get<Long>("StagePickerResult"))
    }
}
