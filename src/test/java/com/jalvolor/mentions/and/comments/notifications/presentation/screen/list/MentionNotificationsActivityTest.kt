/*
 * Seeds one unread mention notification in the server store, logs in, and opens
 * MentionNotificationsActivity with analytics args. It then waits for the activity's RecyclerView
 * to hold one row and checks that row's sender text and unread dot. Next it taps the row and polls
 * the server store until that record's read_flag is true. Finally it checks that
 * NoteUpdateActivity was started, and lays the list out again to see the dot hidden.
 */
package com.jalvolor.mentions.and.comments.notifications.presentation.screen.list

import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import app.analytics.MentionNotificationsAnalyticsArgs
import com.google.gson.JsonObject
import com.jalvolor.R
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 20.5, the mentions and comments inbox: the server's notifications are listed, an unread one
 * with its dot; tapping one marks it read on the server and opens the note it points at.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class MentionNotificationsActivityTest {
    /**
     * The rule supplies the login, the server store, waitFor and the list of started screens.
     */
    @get:Rule val standIn = StandInSessionRule()

    private val app get() = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()

    @Test
    fun listsTheNotificationsAndOpensTheTappedNote() {
        val mention = standIn.server.store.create("notifications", JsonObject().apply {
            addProperty("notification_type", "mention_note_deal")
            addProperty("read_flag", false)
            add("notification_data", JsonObject().apply {
                addProperty("sender_name", "Mart")
                addProperty("can_see_sender", true)
                addProperty("note_id", 9)
            })
        })
        standIn.login()

        val intent = Intent(app, MentionNotificationsActivity::class.java)
            .putExtra(".analytics.args", MentionNotificationsAnalyticsArgs("more"))
        val screen = Robolectric.buildActivity(MentionNotificationsActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.mentionNotificationsList)
        standIn.waitFor {
            // A RecyclerView adds child rows only during layout, so measuring and laying out
            // inside the poll lets rows bound since the last pass show up in childCount.
            list.measure(0, 0); list.layout(0, 0, 1080, 1920)
            list.childCount == 1
        }
        val row = list.getChildAt(0)
        // The message starts with the sender name and a space, so the check holds whatever wording
        // follows.
        assertTrue(row.findViewById<TextView>(R.id.notificationItemMessage).text.startsWith("Mart "))
        assertEquals(View.VISIBLE, row.findViewById<View>(R.id.notificationItemDot).visibility)

        row.performClick()
        // The created record keeps its "id", which store.get takes as a string key.
        standIn.waitFor { standIn.server.store.get("notifications", mention.get("id").asString)!!.get("read_flag").asBoolean }
        assertTrue("NoteUpdateActivity" in standIn.startedScreens())
        // Lays the list out again so the rebound row reflects the read state before its dot is
        // checked.
        list.measure(0, 0); list.layout(0, 0, 1080, 1920)
        assertEquals(View.GONE, list.getChildAt(0).findViewById<View>(R.id.notificationItemDot).visibility)
    }
}
