package com.jalvolor.mails.presentation.viewmodel

import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.email.ThreadWithMessages
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvolor.JalvolorApp
import com.jalvolor.repositories.EmailThreadRepository
import com.jalvolor.repositories.workers.StandInClient
import com.jalvolor.repositories.workers.SyncTestApplication
import com.jalvolor.repositories.workers.SyncTestSession
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import router.args.MailDetailInitArgs
import standin.server.StandInServer

/**
 * Job 11.2 (read a mail thread): MailViewModel brings the thread and its messages from the stand-in
 * server into Room, shows them, and marks the unread thread read, one less in the unread count.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = SyncTestApplication::class)
class MailViewModelTest {

    private lateinit var server: StandInServer
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)

    @Before
    fun startServer() {
        server = StandInServer.start()
    }

    @After
    fun stop() {
        scope.cancel()
        server.stop()
    }

    @Test
    fun opensTheThreadWithItsMessagesAndMarksItRead() {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        val session = SyncTestSession.login(app)
        val client = StandInClient(server)
        val threadId = client.create("mailbox/mailThreads", JsonObject().apply {
            addProperty("subject", "Crane delivery")
            add("folders", JsonArray().apply { add("inbox") })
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
        shadowOf(Looper.getMainLooper()).idle()

        val viewModel = MailViewModel(session.di, MailDetailInitArgs("mail threads list", threadId, null))
        var shown: ThreadWithMessages? = null
        scope.launch { viewModel.uiState.value.messages.filterNotNull().collect { shown = it } }
        val repository = session.di.direct.instance<EmailThreadRepository>()
        waitFor {
            shown?.messages?.isNotEmpty() == true &&
                runBlocking(Dispatchers.IO) { repository.findThreadsByRemoteId(threadId) }?.readFlag == 1
        }

        assertEquals(listOf("Crane delivery"), shown!!.messages.map { it.subject })
        assertEquals(2, prefs.unreadMailCount.value)
    }

    private fun waitFor(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!condition() && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        assertTrue(condition())
    }
}
