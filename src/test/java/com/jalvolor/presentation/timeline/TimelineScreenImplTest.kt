package com.jalvolor.presentation.timeline

import com.jalvolor.StartedJalvolorApp
import android.content.Context
import android.net.ConnectivityManager
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import app.router.screen.Screen
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ShellScreens
import com.jalvolor.room.PDRoomDatabase
import java.util.concurrent.Executors
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import router.args.PersonDetailsArgs

/**
 * Job 15.3 on a person's details, opened in the shell, on their timeline tab (TimelineScreenImpl, as the
 * person details module binds it): the person's done activity is listed; choosing notes in the filter sheet opened from the
 * history title's filter chip leaves no entry and offers to reset the filter, which lists it again.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class, qualifiers = "w411dp-h891dp")
class TimelineScreenImplTest {
    @get:Rule val standIn = StandInSessionRule()
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun filterSheetNarrowsTheTimelineAndResetShowsAllAgain() {
        val db = standIn.login().di.direct.instance<PDRoomDatabase>()
        // offline: the server's timeline pages (GetTimelinePageUseCase) are not fetched, the session database's are shown
        val app = ApplicationProvider.getApplicationContext<Context>()
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
        val yesterday = System.currentTimeMillis() / 1000 - 86_400
        Executors.newSingleThreadExecutor().submit {
            val sql = db.openHelper.writableDatabase
            sql.execSQL("INSERT INTO persons (localId, name, isActive) VALUES (5, 'Ada Lovelace', 1)")
            sql.execSQL(
                "INSERT INTO activities (personLocalId, subject, isDone, isActive, start, isAllDay, isBusy, activityTypeKey) " +
                    "VALUES (5, 'Call about the engine', 1, 1, ?, 0, 0, 'call')", arrayOf<Any>(yesterday)
            )
        }.get()

        // the person's details, opened as the contacts list opens them, on their timeline tab
        ShellScreens(rule).openRoute(Screen.PersonDetails(PersonDetailsArgs(5L, "contacts list")))
        waitForText("Tab timeline")
        rule.onAllNodesWithText("Tab timeline").onFirst().performClick()
        waitForText("Call about the engine")
        rule.onAllNodesWithText("Filter all").onFirst().performClick()
        waitForText("Filter notes")
        rule.onAllNodesWithText("Filter notes").onLast().performClick()
        waitForText("Reset filter")
        rule.onAllNodesWithText("Call about the engine").assertCountEquals(0)

        rule.onAllNodesWithText("Reset filter").onFirst().performClick()
        waitForText("Call about the engine")
    }

    private fun waitForText(text: String) =
        rule.waitUntil(60_000) { rule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }
}
