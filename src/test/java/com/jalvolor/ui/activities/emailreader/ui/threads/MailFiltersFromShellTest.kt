/*
 * Drives the app shell through a Compose rule to reach the thread list and apply the unread
 * filter. Two inbox threads are seeded, one read and one unread. The shell opens More and then
 * Mail, and the started EmailThreadsActivity is picked up. The test waits for the read thread to
 * show, so it knows the unfiltered list is loaded. It then clicks the first row of the filter
 * section and the drawer's first button, and polls until only the unread subject remains.
 */
package com.jalvolor.ui.activities.emailreader.ui.threads

import android.view.View
import android.widget.TextView
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.recyclerview.widget.RecyclerView
import app.util2.ViewIds
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvolor.JalvolorResourceIds
import com.jalvolor.R
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 15.2 from the shell: More's mail row opens the thread list, and the unread row of its filter
 * drawer, applied, leaves the unread thread alone in the list.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class MailFiltersFromShellTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    /**
     * ShellScreens is built on the Compose rule above and is used for tab, click and
     * started-activity lookups.
     */
    private val shell = ShellScreens(rule)

    @Test fun theUnreadFilterLeavesTheUnreadThread() {
        standIn.login()
        standIn.client.create("mailbox/mailThreads", thread("Berth booking", read = 0))
        standIn.client.create("mailbox/mailThreads", thread("Crane invoice", read = 1))
        shell.openTab("More")
        shell.click("Mail")
        val screen = shell.started(EmailThreadsActivity::class.java)
        val list = screen.findViewById<RecyclerView>(R.id.folderThreadList)
        // Waiting for the read thread first proves the unfiltered list loaded, so its later
        // absence comes from the filter and not from a slow load.
        standIn.waitFor { "Crane invoice" in subjects(list) }

        val unread = screen.findViewById<RecyclerView>(ViewIds.emailFilterSectionFour)
        // The filter section is a RecyclerView, so it is laid out first; before that it has no
        // child to click.
        laidOut(unread).getChildAt(0).performClick()
        screen.findViewById<View>(JalvolorResourceIds.drawerFirstButton).performClick()
        // The filtered list reloads asynchronously, so the expected subjects are polled rather
        // than checked once.
        standIn.waitFor { subjects(list) == listOf("Berth booking") }
    }

    /**
     * Uses EXACTLY specs of 1080x1920 so rows are created at full screen size. It returns the same
     * list for chaining.
     */
    private fun laidOut(list: RecyclerView) = list.apply {
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
    }

    /**
     * Lays the list out on every call, so each poll of waitFor sees rows for the latest data.
     */
    private fun subjects(list: RecyclerView): List<String> = laidOut(list).let {
        (0 until it.childCount).mapNotNull { i -> it.getChildAt(i).findViewById<TextView>(R.id.mainText)?.text?.toString() }
    }

    /**
     * All threads sit in the inbox and are not archived. read (0 or 1) alone separates them.
     */
    private fun thread(subject: String, read: Int) = JsonObject().apply {
        addProperty("subject", subject)
        add("folders", JsonArray().apply { add("inbox") })
        addProperty("archived_flag", 0)
        addProperty("read_flag", read)
        addProperty("message_count", 1)
        addProperty("last_message_timestamp", "2026-12-01 10:00:00")
    }
}
