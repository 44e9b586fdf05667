package com.jalvolor.commonfeatures.userspicker

import com.jalvolor.StartedJalvolorApp
import androidx.compose.material3.Text
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.navigation.NavHostController
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import androidx.test.core.app.ApplicationProvider
import app.di.modules.createUserPickerDi
import app.navigation.AppNavigator
import app.router.screen.Screen
import com.google.gson.JsonObject
import com.jalvolor.JalvolorApp
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.repositories.EntityDao
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.UserPickerArgs
import router.args.UserPickerResultArgs
import java.lang.reflect.Proxy
import com.jalvolor.repositories.workers.StandInSessionRule

/**
 * Job 6.7 (pick a user: owner, assignee, follower): the user picker (Screen.UserPicker, its view
 * model from createUserPickerDi) lists the company's users synced from the server, leaves out the
 * excluded ones, narrows the list to the search text, and hands the picked user back to the screen
 * that opened it under the "userResult" key.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class UserPickerScreenTest {
    @get:Rule val rule = createComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test fun picksAColleagueAndHandsTheUserBack() {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        val colleague = standIn.server.store.create("users", user("Sam Colleague")).get("id").asLong
        val formerColleague = standIn.server.store.create("users", user("Robin Former")).get("id").asLong
        val session = standIn.login()
        runBlocking { session.di.direct.instance<EntityDao>().clearAll() }
        val args = UserPickerArgs(filterOutUsersIds = listOf(formerColleague), selectedUser = session.userId)
        val di = DI {
            extend(session.di)
            import(createUserPickerDi(Screen.UserPicker(args)))
        }
        val viewModel = KodeinViewModelFactory(di.direct).create(UsersPickerViewModel::class.java)
        lateinit var nav: NavHostController

        rule.setContent {
            nav = rememberNavController()
            NavHost(nav, startDestination = "owner") {
                composable("owner") { Text("Owner field") }
                composable("picker") { renderUserPickerScreen(navigatorOf(nav), viewModel) }
            }
        }
        rule.runOnIdle { nav.navigate("picker") }
        rule.waitUntil(5_000) { rule.onAllNodesWithText("Sam Colleague").fetchSemanticsNodes().isNotEmpty() }

        rule.onNodeWithText("Robin Former").assertDoesNotExist()
        rule.onNode(hasSetTextAction()).performTextInput("sam")
        rule.onNodeWithText("Dana Demo", substring = true).assertDoesNotExist()
        rule.onNodeWithText("Sam Colleague").assertIsDisplayed().performClick()

        rule.onNodeWithText("Owner field").assertIsDisplayed()
        val result = nav.currentBackStackEntry!!.savedStateHandle.get<UserPickerResultArgs>("userResult")
        assertEquals(UserPickerResultArgs(colleague, "Sam Colleague"), result)
    }

    private fun user(name: String) = JsonObject().apply {
        addProperty("name", name)
        addProperty("email", name.substringBefore(' ').lowercase() + "@demo.example")
        addProperty("active_flag", true)
        addProperty("is_deleted", false)
        addProperty("company_id", 1)
    }

    /** The screen asks its navigator only for the nav controller of the graph it is shown in. */
    private fun navigatorOf(nav: NavHostController): AppNavigator =
        Proxy.newProxyInstance(AppNavigator::class.java.classLoader, arrayOf(AppNavigator::class.java)) { proxy, method, args ->
            when (method.name) {
                "getNavController" -> nav
                "equals" -> proxy === args?.get(0)
                "hashCode" -> System.identityHashCode(proxy)
                "toString" -> "AppNavigator"
                else -> throw UnsupportedOperationException(method.name)
            }
        } as AppNavigator
}
