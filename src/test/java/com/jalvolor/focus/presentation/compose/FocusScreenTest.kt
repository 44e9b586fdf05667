package com.jalvolor.focus.presentation.compose

import com.jalvolor.StartedJalvolorApp
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.hasScrollAction
import app.activity4.ActivityRoom
import app.data.facade.CategoryCountProxy
import app.di.modules.createFocusModule
import app.navigation.AppNavigator
import app.router.screen.Screen
import com.jalvolor.R
import com.jalvolor.room.PDRoomDatabase
import com.jalvolor.focus.presentation.viewmodel.FocusViewModel
import com.jalvolor.repositories.workers.StandInSessionRule
import java.lang.reflect.Proxy
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import notifications.NotificationsCountProvider
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.singleton
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import theme2.JalvolorTheme
import theme2.LightPalette

/**
 * Job 3.1, the Focus dashboard (the start route): with the route's own module, FocusCScreen greets
 * the signed-in user by first name and shows the widgets the session's Focus configuration keeps visible; Customize
 * hands the navigator the Focus configuration route. An overdue activity of the user's is counted by the
 * needs-attention widget.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class, qualifiers = "w411dp-h891dp")
class FocusScreenTest {
    @get:Rule val standIn = StandInSessionRule()
    @get:Rule val rule = createComposeRule()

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
        val di = DI {
            extend(session.di)
            import(createFocusModule(Screen.Focus))
        }
        val viewModel = di.direct.instance<FocusViewModel>(tag = FocusViewModel::class.java.simpleName)
        val destinations = mutableListOf<Any?>()
        val navigator = Proxy.newProxyInstance(AppNavigator::class.java.classLoader, arrayOf(AppNavigator::class.java)) { proxy, method, args ->
            when (method.name) {
                "equals" -> proxy === args[0]
                "hashCode" -> System.identityHashCode(proxy)
                "toString" -> "navigator"
                "navigateToDestination" -> { destinations += args[0]; null }
                else -> null
            }
        } as AppNavigator

        rule.setContent { JalvolorTheme(LightPalette) { FocusCScreen(navigator, viewModel) } }

        val app = session.context
        val greeting = app.getString(R.string.focus_greeting, "Dana")
        rule.waitUntil(10_000) { runCatching { rule.onNodeWithText(greeting).assertExists() }.isSuccess }
        // the needs-attention widget counts the overdue activity; the agenda (labelled activities only) shows
        val shown = listOf(R.string.focus_config_quick_action, R.string.focus_config_agenda)
            .map { app.getString(it) } + app.getString(R.string.overdue_activity_counter, 1)
        for (text in shown) {
            rule.waitUntil(10_000) {
                runCatching { rule.onNode(hasScrollAction()).performScrollToNode(hasText(text)) }.isSuccess
            }
        }
        val customize = app.getString(R.string.focus_customize)
        rule.onNode(hasScrollAction()).performScrollToNode(hasText(customize))
        rule.onNodeWithText(customize).performClick()
        rule.waitUntil(10_000) { destinations.isNotEmpty() }
        assertEquals(listOf(Screen.FocusConfig), destinations)
    }
}
