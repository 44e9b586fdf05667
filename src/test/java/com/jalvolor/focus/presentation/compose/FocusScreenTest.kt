package com.jalvolor.focus.presentation.compose

import com.jalvolor.StartedJalvolorApp
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasScrollAction
import app.activity4.ActivityRoom
import app.router.screen.Screen
import com.jalvolor.R
import com.jalvolor.room.PDRoomDatabase
import com.jalvolor.focus.presentation.viewmodel.FocusConfigViewModel
import com.jalvolor.focus.presentation.viewmodel.FocusAction
import com.jalvolor.focus.presentation.viewmodel.FocusViewModel
import com.jalvolor.repositories.ActivityRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ShellScreens
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 3.1, the Focus dashboard (the shell's start route): FocusCScreen greets
 * the signed-in user by first name and shows the widgets the session's Focus configuration keeps visible; Customize
 * opens the Focus configuration route. An overdue activity of the user's is counted by the
 * needs-attention widget.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class, qualifiers = "w411dp-h891dp")
class FocusScreenTest {
    @get:Rule val standIn = StandInSessionRule()
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun greetsTheUserAndOpensTheConfiguration() {
        val session = standIn.login()
        // the signed-in user's row, as the users' sync stores it
        val db = session.di.direct.instance<PDRoomDatabase>()
        runBlocking(Dispatchers.IO) {
            db.openHelper.writableDatabase.execSQL(
                "INSERT INTO users (remoteId, isActive, name, isDeleted, access) VALUES (?, 1, 'Dana Demo', 0, '[]')",
                arrayOf<Any>(session.userId),
            )
            // an activity of the user's an hour overdue
            val userLocalId = db.query("SELECT localId FROM users WHERE remoteId = ?", arrayOf<Any>(session.userId))
                .use { it.moveToFirst(); it.getLong(0) }
            val past = System.currentTimeMillis() / 1000 - 3600
            db.activityDao2().save(
                ActivityRoom(
                    remoteId = 1L, subject = "Overdue call", isActive = true, start = past,
                    ownerRemoteId = userLocalId, assignedToUserId = session.userId,
                ),
            )
        }
        // the shell as the login opens it, on its start route
        val shell = ShellScreens(rule)
        val scenario = shell.openRoute(Screen.Focus)

        val app = session.context
        val greeting = app.getString(R.string.focus_greeting, "Dana")
        rule.waitUntil(60_000) { runCatching { rule.onNodeWithText(greeting).assertExists() }.isSuccess }
        // the needs-attention widget counts the overdue activity; the agenda (labelled activities only) shows
        val shown = listOf(R.string.focus_config_quick_action, R.string.focus_config_agenda)
            .map { app.getString(it) } + app.getString(R.string.overdue_activity_counter, 1)
        for (text in shown) {
            rule.waitUntil(60_000) {
                runCatching { rule.onNode(hasScrollAction()).performScrollToNode(hasText(text)) }.isSuccess
            }
        }
        // the overdue activity marked done on Focus is stored done
        val activities = session.di.direct.instance<ActivityRepository>()
        val localId = runBlocking(Dispatchers.IO) { activities.getActivityByJalvolorId(1L) }!!.getId()!!
        shell.routeViewModel<FocusViewModel>(scenario).handleEvent(FocusAction.ActivityDoneToggled(localId, true))
        standIn.waitFor { runBlocking(Dispatchers.IO) { activities.getActivityByLocalId(localId) }?.isDone == true }
        val customize = app.getString(R.string.focus_customize)
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(customize))
        rule.onNodeWithText(customize).performClick()
        // the configuration route opened
        shell.routeViewModel<FocusConfigViewModel>(scenario)
    }
}
