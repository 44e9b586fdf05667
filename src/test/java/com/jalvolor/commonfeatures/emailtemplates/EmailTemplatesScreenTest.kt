package com.jalvolor.commonfeatures.emailtemplates

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import app.router.screen.Screen
import com.google.gson.JsonObject
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ShellScreens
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
import router.args.EmailTemplatesArgs

/**
 * Job 11.4, the e-mail templates picker, its route opened in the shell: the server's templates are
 * listed; the one picked is fetched with its content, its person placeholders are filled from the
 * linked person and those of an entity that is not linked become their bracketed names, and a chooser of
 * mail apps is started with it, addressed to the route's address.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class EmailTemplatesScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun pickedTemplateGoesToTheMailAppWithItsPlaceholdersFilled() {
        val session = standIn.login()
        standIn.client.create("mailbox/mailTemplates", template("Welcome", "Hello", "Hi"))
        standIn.client.create("mailbox/mailTemplates", template(
            "Follow-up",
            "Offer for ![placeholder={First name} key={first_name} field={person}]!",
            "Dear ![placeholder={Name} key={name} field={person}]!, about ![placeholder={Deal title} key={title} field={deal}]!",
        ))
        val persons = session.di.direct.instance<PersonRepository>()
        val personId = runBlocking(Dispatchers.IO) {
            persons.getOrCreateShadowPerson(501, "Ann Marie Lee", 3)
            persons.getByJalvolorId(501)!!.getId()
        }
        val shell = ShellScreens(rule)
        shell.openRoute(Screen.EmailTemplates(EmailTemplatesArgs(toAddress = "ann@example.com", personId = personId)))
        shell.waitForText("Welcome")
        standIn.startedScreens()
        // the pick's progress bar runs on and on: the clock is stopped so that the click does not wait on it
        rule.mainClock.autoAdvance = false
        shell.click("Follow-up")

        // the pick hands the chooser its event on the main looper, which the compose waits do not run
        val app = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()
        standIn.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        @Suppress("DEPRECATION")
        val mail = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO, mail.action)
        assertEquals(
            listOf("ann@example.com", "Offer for Ann", "Dear Ann Marie Lee, about [Deal title]"),
            listOf(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single(), mail.getStringExtra(Intent.EXTRA_SUBJECT), mail.getStringExtra(Intent.EXTRA_TEXT)),
        )
    }

    private fun template(name: String, subject: String, content: String) = JsonObject().apply {
        addProperty("name", name)
        addProperty("subject", subject)
        addProperty("content", content)
    }
}
