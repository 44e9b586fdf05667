/*
 * Builds the mail actions from a logged-in session with a fixed BCC address. It then replies to
 * one message twice, first with mail sync off and then on. Each reply's mail intent is read out of
 * the chooser the app started, to compare recipients, BCC, subject and quoted text.
 */
package app.mail.messages

import com.jalvolor.StartedJalvolorApp
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import analytics.AnalyticsFacade
import app.email.EmailMessage
import app.email.EmailMessageParticipant
import com.jalvolor.JalvolorApp
import com.jalvolor.models.ModelData
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.util.DateFormatter
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Date

/**
 * Jobs 11.2/11.5, replying to a mail through the device's mail app: the reply goes to the sender
 * with the quoted subject, and the "smart BCC" address is added only while the session does not
 * sync its mailbox (a synced mailbox records the mail itself).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class DefaultMailActionsTest {
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun replyAddsTheBccAddressOnlyWhileMailIsNotSynced() {
        val session = standIn.login()
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        val prefs = session.di.direct.instance<PreferencesStorage>()
        // The third argument is the address the reply adds as BCC while sync is off.
        val actions = DefaultMailActions(
            prefs,
            app.resources,
            "bcc-123@mail.example",
            session.di.direct.instance<DateFormatter>(),
            session.di.direct.instance<AnalyticsFacade>(),
        )
        // The sender's address becomes the reply's recipient and reappears in angle brackets in
        // the quoted text.
        val message = EmailMessage(
            ModelData(7L),
            subject = "Offer",
            from = listOf(EmailMessageParticipant(name = "Ann Lee", email = "ann@example.com")),
            messageTime = Date(0),
            body = "<p>Hello</p>",
        )

        // The same actions object is reused, so the flag is read at reply time and switching it
        // between calls turns the BCC on and off.
        prefs.isEmailSyncEnabled = false
        actions.reply(app, message)
        val unsynced = mailIntent(app)
        assertEquals(Intent.ACTION_SENDTO, unsynced.action)
        assertArrayEquals(arrayOf("ann@example.com"), unsynced.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertArrayEquals(arrayOf("bcc-123@mail.example"), unsynced.getStringArrayExtra(Intent.EXTRA_BCC))
        // The subject is only checked to contain "Offer", which leaves room for a reply prefix.
        assertEquals(true, unsynced.getStringExtra(Intent.EXTRA_SUBJECT)?.contains("Offer"))
        assertEquals(true, unsynced.getCharSequenceExtra(Intent.EXTRA_TEXT)?.contains("<ann@example.com>"))

        prefs.isEmailSyncEnabled = true
        actions.reply(app, message)
        val synced = mailIntent(app)
        assertArrayEquals(arrayOf("ann@example.com"), synced.getStringArrayExtra(Intent.EXTRA_EMAIL))
        // With sync on, no BCC extra is set at all, not just an empty one.
        assertFalse(synced.hasExtra(Intent.EXTRA_BCC))
    }

    /** The mail intent inside the chooser the reply started. */
    private fun mailIntent(app: JalvolorApp): Intent {
        // nextStartedActivity removes the intent it returns, so each call gets the next reply's
        // chooser in order.
        val chooser = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // getParcelableExtra without a class argument is deprecated on newer APIs but still
        // returns the wrapped intent; the !! fails the test if none is there.
        @Suppress("DEPRECATION")
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT)!!
    }
}
