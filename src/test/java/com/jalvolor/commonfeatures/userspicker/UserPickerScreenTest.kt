package com.jalvolor.commonfeatures.userspicker

import com.jalvolor.StartedJalvolorApp
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import app.router.screen.Screen
import com.google.gson.JsonObject
import com.jalvolor.repositories.EntityDao
import com.jalvolor.ui.compose.ShellScreens
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.UserPickerArgs
import router.args.UserPickerResultArgs
import com.jalvolor.repositories.workers.StandInSessionRule

/**
 * Job 6.7 (pick a user: owner, assignee, follower): the user picker, opened in the shell as the person
 * editor opens it for the owner (DefaultNavigator.openThread), lists the company's users synced from the
 * server, leaves out the excluded ones, narrows the list to the search text, and hands the picked user
 * back to the screen that opened it as the shell's result.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class UserPickerScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test fun picksAColleagueAndHandsTheUserBack() {
        val colleague = standIn.server.store.create("users", user("Sam Colleague")).get("id").asLong
        val formerColleague = standIn.server.store.create("users", user("Robin Former")).get("id").asLong
        val session = standIn.login()
        runBlocking { session.di.direct.instance<EntityDao>().clearAll() }
        val args = UserPickerArgs(filterOutUsersIds = listOf(formerColleague), selectedUser = session.userId)
        val shell = ShellScreens(rule)
        val picker = shell.openRoute(Screen.UserPicker(args))
        shell.waitForText("Sam Colleague")

        rule.onNodeWithText("Robin Former").assertDoesNotExist()
        rule.onNode(hasSetTextAction()).performTextInput("sam")
        rule.onNodeWithText("Dana Demo", substring = true).assertDoesNotExist()
        shell.click("Sam Colleague")

        @Suppress("DEPRECATION")
        val result = shell.finishedResult(picker)!!.getParcelableExtra<UserPickerResultArgs>("compose_activity_result")
        assertEquals(UserPickerResultArgs(colleague, "Sam Colleague"), result)
    }

    private fun user(name: String) = JsonObject().apply {
        addProperty("name", name)
        addProperty("email", name.substringBefore(' ').lowercase() + "@demo.example")
        addProperty("active_flag", true)
        addProperty("is_deleted", false)
        addProperty("company_id", 1)
    }
}
