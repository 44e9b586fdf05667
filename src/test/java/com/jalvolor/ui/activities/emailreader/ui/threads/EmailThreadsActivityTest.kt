/*
 * Robolectric tests that run EmailThreadsActivity against the server of StandInSessionRule. Each
 * test logs in first, then seeds threads through standIn.client and starts the activity with the
 * extras it reads. RecyclerView creates row views only when it is measured and laid out, and
 * threads arrive asynchronously, so the first test lays the list out by hand inside a polling
 * wait. Only then does it read subjects and click a row. The second test counts item decorations
 * after setup and again after a pause and resume.
 */
package com.jalvolor.ui.activities.emailreader.ui.threads

import com.jalvolor.StartedJalvolorApp
import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvolor.R
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.activities.emailreader.ui.messages.EmailMessagesActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Job 11.1 (mail inbox, the legacy thread list as AppNavigator.navigateToMailInbox starts it): the
 * screen lists the inbox threads of the stand-in server, not the archived ones, and a tapped thread
 * opens its messages (job 11.2) with the thread's id.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class EmailThreadsActivityTest {

    @get:Rule
    val standIn = StandInSessionRule()

    /**
     * Reads only the rows attached after the last layout (childCount), not the whole adapter;
     * mapNotNull drops any row without a mainText TextView.
     */
    private fun subjects(list: RecyclerView): List<String> =
        (0 until list.childCount).mapNotNull { list.getChildAt(it).findViewById<TextView>(R.id.mainText)?.text?.toString() }

    @Test
    fun listsTheInboxThreadsAndOpensATappedOne() {
        standIn.login()
        // create returns the stored thread as JSON, so its "id" is the value the tapped row must
        // pass on as the threadId extra.
        val inboxId = standIn.client.create("mailbox/mailThreads", thread("Offer for the harbour", "inbox")).get("id").asLong
        // The archived thread is seeded so the single-row assertion below shows the list leaves it
        // out.
        standIn.client.create("mailbox/mailThreads", thread("Old invoice", "archive"))

        val app = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()
        val intent = Intent(app, EmailThreadsActivity::class.java)
            .putExtra("applyUnreadFilterOnly", false)
            .putExtra("emailTriggerSource", "more")
        // setup() takes the activity through create, start and resume, so the list exists but may
        // still be empty.
        val screen = Robolectric.buildActivity(EmailThreadsActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.folderThreadList)
        // Each pass measures with spec 0 (UNSPECIFIED, size 0) and lays out at 1080x1920, so rows
        // are built for whatever data has arrived. The wait ends once any subject appears.
        standIn.waitFor {
            list.measure(0, 0)
            list.layout(0, 0, 1080, 1920)
            subjects(list).isNotEmpty()
        }
        assertEquals(listOf("Offer for the harbour"), subjects(list))

        // Clicks the first attached row, which the previous assertion shows is the inbox thread.
        list.getChildAt(0).performClick()
        // nextStartedActivity returns the intent the shadow recorded for startActivity, without
        // launching the target.
        val opened = shadowOf(screen).nextStartedActivity
        assertEquals(EmailMessagesActivity::class.java.name, opened.component?.className)
        // A default of -1 makes a missing threadId extra fail against the real id.
        assertEquals(inboxId, opened.getLongExtra("threadId", -1))
    }

    /** Job 11.1: coming back to the list (pause, resume) sets it up no second time: one divider, one swipe helper. */
    @Test
    fun resumingKeepsOneDividerAndOneSwipeHelper() {
        standIn.login()
        val app = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()
        val intent = Intent(app, EmailThreadsActivity::class.java).putExtra("emailTriggerSource", "more")
        val controller = Robolectric.buildActivity(EmailThreadsActivity::class.java, intent).setup()
        val list = controller.get().findViewById<RecyclerView>(R.id.folderThreadList)
        // Baseline taken right after the first setup, so only additions made by pause and resume
        // would change it.
        val decorations = list.itemDecorationCount

        controller.pause().resume()
        assertEquals(decorations, list.itemDecorationCount)
    }

    /**
     * archived_flag is 1 only for the "archive" folder. Every seeded thread is unread (read_flag
     * 0) and holds one message.
     */
    private fun thread(subject: String, folder: String) = JsonObject().apply {
        addProperty("subject", subject)
        add("folders", JsonArray().apply { add(folder) })
        addProperty("archived_flag", if (folder == "archive") 1 else 0)
        addProperty("read_flag", 0)
        addProperty("message_count", 1)
        addProperty("last_message_timestamp", "2026-12-01 10:00:00")
    }
}
