/*
 * Drives MailViewModel end to end against the session rule's server. An unread inbox thread
 * holding one message is created on the server, and the stored unread count is set to 3. The view
 * model is then built for that thread's remote id. A collector launched in the rule's scope keeps
 * the latest non-null ThreadWithMessages from the UI state. The wait polls until messages have
 * arrived and Room's copy of the thread has readFlag 1, then the assertions check the subject and
 * the count.
 */
package com.jalvolor.mails.presentation.viewmodel

import com.jalvolor.StartedJalvolorApp
import android.os.Looper
import app.email.ThreadWithMessages
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvolor.repositories.EmailThreadRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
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
import router.args.MailDetailInitArgs

/**
 * Job 11.2 (read a mail thread): MailViewModel brings the thread and its messages from the stand-in
 * server into Room, shows them, and marks the unread thread read, one less in the unread count.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class MailViewModelTest {

    @get:Rule
    val standIn = StandInSessionRule()

    @Test
    fun opensTheThreadWithItsMessagesAndMarksItRead() {
        val session = standIn.login()
        val client = standIn.client
        // The server answers with the created record; its "id" is the remote thread id that the
        // message links to and that the view model opens.
        val threadId = client.create("mailbox/mailThreads", JsonObject().apply {
            addProperty("subject", "Crane delivery")
            add("folders", JsonArray().apply { add("inbox") })
            // read_flag 0 makes the thread unread, which the count decrement at the end relies on.
            addProperty("read_flag", 0)
            addProperty("message_count", 1)
        }).get("id").asLong
        client.create("mailbox/mailMessages", JsonObject().apply {
            addProperty("mail_thread_id", threadId)
            addProperty("subject", "Crane delivery")
            addProperty("body", "<p>The cranes arrive on Monday.</p>")
            addProperty("message_time", "2026-12-01 10:00:00")
        })
        val prefs = session.di.direct.instance<PreferencesStorage>()
        prefs.setUnreadMailCount(3)
        // Runs the tasks queued on the main looper so far, before the view model is created.
        shadowOf(Looper.getMainLooper()).idle()

        val viewModel = MailViewModel(session.di, MailDetailInitArgs("mail threads list", threadId, null))
        var shown: ThreadWithMessages? = null
        // uiState.value is read once, so the collector follows the messages flow of the state
        // present at launch.
        standIn.scope.launch { viewModel.uiState.value.messages.filterNotNull().collect { shown = it } }
        val repository = session.di.direct.instance<EmailThreadRepository>()
        standIn.waitFor {
            shown?.messages?.isNotEmpty() == true &&
                runBlocking(Dispatchers.IO) { repository.findThreadsByRemoteId(threadId) }?.readFlag == 1
        }

        assertEquals(listOf("Crane delivery"), shown!!.messages.map { it.subject })
        // The 3 set earlier, less the one thread marked read, gives 2.
        assertEquals(2, prefs.unreadMailCount.value)
    }
}
