/*
 * Checks folder switching on the mail list screen. Two threads, one in the inbox and one in the
 * archive, are placed on the rule's client, and the EmailList route is opened in the shell. The
 * inbox must show only its own thread. Tapping the "Inbox" title opens the folder sheet, and
 * choosing Archive must swap which subject is listed.
 */
package com.jalvolor.mails.presentation

import com.jalvolor.StartedJalvolorApp
import androidx.compose.ui.test.assertCountEquals
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import app.router.screen.Screen
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.MailListInitArgs
import com.jalvolor.repositories.workers.StandInSessionRule

/**
 * Job 11.1 through the inbox screen (route Screen.EmailList, opened in the shell): the inbox lists the server's inbox
 * thread, and choosing the archive in the folder sheet opened from the title lists the archived one.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class MailListCScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun folderSheetSwitchesTheListToTheArchive() {
        val session = standIn.login()
        val client = standIn.client
        // The threads are created before the route opens, so the first load of the list can fetch
        // them.
        client.create("mailbox/mailThreads", thread("Offer for the harbour", "inbox"))
        client.create("mailbox/mailThreads", thread("Old invoice", "archive"))
        ShellScreens(rule).openRoute(Screen.EmailList(MailListInitArgs("mail threads list", false)))
        waitForText("Offer for the harbour")
        // The inbox thread has already appeared at this point, so a zero count means the archived
        // one was filtered out rather than not yet loaded.
        rule.onAllNodesWithText("Old invoice").assertCountEquals(0)

        // onFirst picks one node when several carry "Inbox", since performClick needs exactly one.
        rule.onAllNodesWithText("Inbox").onFirst().performClick()
        waitForText("Archive")
        rule.onNodeWithText("Archive").performClick()

        waitForText("Old invoice")
        // Switching folders must also remove the inbox thread, not just add the archived one.
        rule.onAllNodesWithText("Offer for the harbour").assertCountEquals(0)
    }

    private fun waitForText(text: String) =
        rule.waitUntil(60_000) { rule.onAllNodes(hasText(text)).fetchSemanticsNodes().isNotEmpty() }

    /**
     * This builds one thread's JSON with a single folder. archived_flag is 1 only for "archive",
     * and each thread is marked read with one message.
     */
    private fun thread(subject: String, folder: String) = JsonObject().apply {
        addProperty("subject", subject)
        add("folders", JsonArray().apply { add(folder) })
        addProperty("archived_flag", if (folder == "archive") 1 else 0)
        addProperty("read_flag", 1)
        addProperty("message_count", 1)
        addProperty("last_message_timestamp", "2026-12-01 10:00:00")
    }
}
