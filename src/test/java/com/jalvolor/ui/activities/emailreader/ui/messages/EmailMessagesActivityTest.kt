package com.jalvolor.ui.activities.emailreader.ui.messages

import com.jalvolor.StartedJalvolorApp
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import androidx.webkit.WebViewFeature
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.jalvolor.R
import com.jalvolor.repositories.EmailThreadRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import android.app.Activity
import com.jalvolor.JalvolorResourceIds
import com.jalvolor.repositories.DealRepository
import router.args.LinkingResultArgs
import app.filters.ChangesTrigger
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements

/**
 * Job 11.2 (read a mail thread, the legacy message screen as a thread row opens it): the screen
 * shows the stored thread's subject, fetches its messages from the stand-in server and lists them,
 * the first one expanded, with the message count as its title; an inbox thread can be marked read.
 */
@RunWith(RobolectricTestRunner::class)
@Config(
    application = StartedJalvolorApp::class,
    shadows = [EmailMessagesActivityTest.NoWebViewApk::class],
    instrumentedPackages = ["androidx.webkit"],
)
class EmailMessagesActivityTest {

    /**
     * Robolectric ships no WebView APK: no WebView feature is there (the framework level alone
     * makes androidx.webkit report algorithmic darkening, whose setter then needs the APK).
     */
    @Implements(WebViewFeature::class)
    class NoWebViewApk {
        companion object {
            @JvmStatic
            @Implementation
            fun isFeatureSupported(feature: String): Boolean = false
        }
    }

    @get:Rule
    val standIn = StandInSessionRule()

    @Test
    fun listsTheThreadsMessagesFromTheServer() {
        val session = standIn.login()
        val client = standIn.client
        val threadId = client.create("mailbox/mailThreads", JsonObject().apply {
            addProperty("subject", "Crane delivery")
            add("folders", JsonArray().apply { add("inbox") })
            addProperty("read_flag", 1)
            addProperty("message_count", 2)
        }).get("id").asLong
        for (body in listOf("The cranes arrive on Monday.", "Monday works for us.")) {
            client.create("mailbox/mailMessages", JsonObject().apply {
                addProperty("mail_thread_id", threadId)
                addProperty("subject", "Crane delivery")
                addProperty("body", "<p>$body</p>")
                addProperty("message_time", "2026-12-01 10:00:00")
            })
        }

        // the thread as the thread list has stored it before a row opens it
        val repository = session.di.direct.instance<EmailThreadRepository>()
        runBlocking(Dispatchers.IO) { repository.syncThread(threadId) }

        val app = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()
        val intent = Intent(app, EmailMessagesActivity::class.java).putExtra("threadId", threadId)
        val screen = Robolectric.buildActivity(EmailMessagesActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.threadList)

        val subject = screen.findViewById<TextView>(R.id.subjectText)
        standIn.waitFor { list.adapter?.itemCount == 2 && subject.text.toString() == "Crane delivery" }
        assertEquals("2 messages", screen.supportActionBar?.title?.toString())
        // an inbox thread offers marking it read or unread
        assertEquals(View.VISIBLE, screen.findViewById<View>(R.id.markReadButton).visibility)
        assertEquals(listOf(1, 0), (0 until 2).map { list.adapter!!.getItemViewType(it) })
    }

    /**
     * Job 11.3: "link deal or lead" on a thread without one opens the linking screen for the thread; the
     * deal picked there is linked to the thread, on the server once the queued change is sent.
     */
    @Test
    fun linksThePickedDealToTheThread() {
        val session = standIn.login()
        val threadId = standIn.client.create("mailbox/mailThreads", JsonObject().apply {
            addProperty("subject", "Crane delivery")
            add("folders", JsonArray().apply { add("inbox") })
        }).get("id").asLong
        val dealId = standIn.client.create("deals", JsonObject().apply { addProperty("title", "Harbor cranes") }).get("id").asLong
        val deal = runBlocking(Dispatchers.IO) {
            session.di.direct.instance<EmailThreadRepository>().syncThread(threadId)
            session.di.direct.instance<DealRepository>().fetchDeal(dealId)!!
        }
        val app = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()
        val intent = Intent(app, EmailMessagesActivity::class.java).putExtra("threadId", threadId)
        val screen = Robolectric.buildActivity(EmailMessagesActivity::class.java, intent).setup().get()
        val link = screen.findViewById<TextView>(JalvolorResourceIds.linkDealLeadButton)
        standIn.waitFor { link.visibility == View.VISIBLE }

        link.performClick()
        val linking = shadowOf(app).nextStartedActivity
        assertEquals("LinkingScreen", linking.getStringExtra("entry_screen_name"))
        shadowOf(screen).receiveResult(linking, Activity.RESULT_OK, Intent().putExtra("compose_activity_result", LinkingResultArgs(dealLocalId = deal.localId)))
        // the link is queued as the thread's change, which the next sync sends first
        val changes = session.di.direct.instance<ChangesTrigger>()
        standIn.waitFor {
            runBlocking(Dispatchers.IO) { changes.triggerNow() }
            standIn.server.store.all("mailThreads").single().get("deal_id")?.takeIf { !it.isJsonNull }?.asLong == dealId
        }
    }

    /**
     * Job 11.5: while the session does not sync its mailbox, a reply to a contact's mail carries the
     * user's BCC address, which the cold sync read from the stand-in's users/legacy_emails.
     */
    @Test
    fun replyToAContactCarriesTheUsersBccAddress() {
        val app = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        val session = standIn.login()
        standIn.syncColdLaunch()
        session.di.direct.instance<PreferencesStorage>().isEmailSyncEnabled = false
        val threadId = standIn.client.create("mailbox/mailThreads", JsonObject().apply {
            addProperty("subject", "Crane delivery")
            add("folders", JsonArray().apply { add("inbox") })
            addProperty("message_count", 1)
        }).get("id").asLong
        standIn.client.create("mailbox/mailMessages", JsonObject().apply {
            addProperty("mail_thread_id", threadId)
            addProperty("subject", "Crane delivery")
            addProperty("body", "<p>The cranes arrive on Monday.</p>")
            addProperty("message_time", "2026-12-01 10:00:00")
            add("from", JsonArray().apply { add(JsonObject().apply { addProperty("name", "Ann Lee"); addProperty("email_address", "ann@example.com") }) })
        })
        runBlocking(Dispatchers.IO) { session.di.direct.instance<EmailThreadRepository>().syncThread(threadId) }
        val intent = Intent(app, EmailMessagesActivity::class.java).putExtra("threadId", threadId)
        val screen = Robolectric.buildActivity(EmailMessagesActivity::class.java, intent).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.threadList)
        standIn.waitFor { list.findViewHolderForAdapterPosition(0) != null }
        generateSequence { shadowOf(app).nextStartedActivity }.count()

        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(JalvolorResourceIds.emailReply).performClick()
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        @Suppress("DEPRECATION")
        val mail = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf("ann@example.com"), mail.getStringArrayExtra(Intent.EXTRA_EMAIL)?.toList())
        assertEquals(listOf("${session.domain}${session.userId}@mail.example"), mail.getStringArrayExtra(Intent.EXTRA_BCC)?.toList())
    }
}
