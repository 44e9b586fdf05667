/*
 * Checks two Focus widgets inside the shell activity. openFocus signs in and writes the user row,
 * one overdue activity and four open deals closing today, all tied to the user's local id. It then
 * launches ComposeNavigationActivity, whose Focus start route reads that data. The first test taps
 * the overdue counter row and checks through Robolectric's shadow which activity was started. The
 * second test taps "see all" and waits until all four deal titles are listed.
 */
package com.jalvolor.focus.presentation.compose

import android.content.Intent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollToNode
import androidx.compose.ui.test.hasScrollAction
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.activity4.ActivityRoom
import app.activity4.DealRoom
import com.jalvolor.JalvolorApp
import com.jalvolor.R
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.models.DealStatus
import com.jalvolor.presentation.overdue.OverdueItemsActivityFeature
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.room.PDRoomDatabase
import com.jalvolor.ui.compose.ComposeNavigationActivity
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * The Focus tab's own widgets in the shell: the needs-attention row of an overdue activity opens the overdue items
 * (3.8); the expected deals widget lists three of the user's deals closing this week and its "see all" opens the
 * expected deals list with all four (4.5).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class, qualifiers = "w411dp-h891dp")
class FocusWidgetsTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    /**
     * This is a getter, so each use fetches the application context again.
     */
    private val app get() = ApplicationProvider.getApplicationContext<JalvolorApp>()

    /** Logs in, stores the user, an overdue activity of theirs and four deals of theirs closing today; opens the shell. */
    private fun openFocus() {
        // The login must happen first, because the database and the user id both come from the
        // returned session.
        val session = standIn.login()
        val db = session.di.direct.instance<PDRoomDatabase>()
        runBlocking(Dispatchers.IO) {
            // The user row is keyed by the session's user id so the widgets can find the signed-in
            // user.
            db.openHelper.writableDatabase.execSQL(
                "INSERT INTO users (remoteId, isActive, name, isDeleted, access) VALUES (?, 1, 'Dana Demo', 0, '[]')",
                arrayOf<Any>(session.userId),
            )
            // This reads back the generated localId, which both the activity and the deals use to
            // refer to the user.
            val userLocalId = db.query("SELECT localId FROM users WHERE remoteId = ?", arrayOf<Any>(session.userId))
                .use { it.moveToFirst(); it.getLong(0) }
            // start is in seconds, so the current millis divided by 1000, minus 3600, places it
            // one hour in the past. This makes the counter read 1.
            db.activityDao2().save(
                ActivityRoom(
                    remoteId = 1L, subject = "Overdue call", isActive = true, start = System.currentTimeMillis() / 1000 - 3600,
                    ownerRemoteId = userLocalId, assignedToUserId = session.userId,
                ),
            )
            // This writes four open deals worth 100, 200, 300 and 400 EUR. Each closes today,
            // given as an ISO date by LocalDate.toString.
            for (n in 1..4) {
                db.dealDao().save(
                    DealRoom(
                        title = "Quay deal $n", titleSearchField = "quay deal $n", status = DealStatus.OPEN, stage = 1L,
                        value = 100.0 * n, currency = "EUR", isArchived = false, ownerLocalId = userLocalId,
                        expectedCloseDate = LocalDate.now().toString(),
                    ),
                )
            }
        }
        // The launch comes after the writes, so the first load of Focus already sees the seeded
        // data.
        ActivityScenario.launch<ComposeNavigationActivity>(Intent(app, ComposeNavigationActivity::class.java))
    }

    /**
     * performScrollToNode throws until the lazy list holds the node. runCatching turns that into
     * false, so waitUntil keeps retrying.
     */
    private fun scrollTo(text: String) = rule.waitUntil(60_000) {
        runCatching { rule.onNode(hasScrollAction()).performScrollToNode(hasText(text)) }.isSuccess
    }

    @Test
    fun theOverdueActivitiesRowOpensTheOverdueItems() {
        openFocus()
        // The counter text is formatted with 1 to match the single overdue activity.
        val row = app.getString(R.string.overdue_activity_counter, 1)
        scrollTo(row)
        rule.onNodeWithText(row).performClick()
        // peekNextStartedActivity does not consume the intent, so nextStartedActivity can still
        // read it below.
        rule.waitUntil(60_000) { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals(OverdueItemsActivityFeature::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun seeAllOfTheExpectedDealsOpensTheirList() {
        openFocus()
        // "See all" is formatted with 4, the total of the user's deals closing today.
        val seeAll = app.getString(R.string.expected_deals_see_all, 4)
        scrollTo(seeAll)
        rule.onNodeWithText(seeAll).performClick()
        // Every one of the four titles must appear, which proves the opened list holds more than
        // the widget's three.
        rule.waitUntil(60_000) {
            (1..4).all { rule.onAllNodes(hasText("Quay deal $it")).fetchSemanticsNodes().isNotEmpty() }
        }
    }
}
