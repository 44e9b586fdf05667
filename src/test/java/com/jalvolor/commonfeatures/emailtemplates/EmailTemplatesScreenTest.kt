package com.jalvolor.commonfeatures.emailtemplates

import com.jalvolor.StartedJalvolorApp
import android.os.Looper
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.di.modules.emailTemplatesModule
import app.router.screen.Screen
import com.google.gson.JsonObject
import com.jalvolor.deal.presentation.screenNavigator
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import router.args.EmailArgs
import router.args.EmailTemplatesArgs

/**
 * Job 11.4, the e-mail templates picker (route Screen.EmailTemplates, its view model from
 * emailTemplatesModule): the server's templates are listed; the one picked is fetched with its
 * content, its person placeholders are filled from the linked person and those of an entity that is
 * not linked become their bracketed names, and it goes to the mail composer with the route's address;
 * then the picker closes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class EmailTemplatesScreenTest {
    @get:Rule val rule = createComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun pickedTemplateGoesToTheComposerWithItsPlaceholdersFilled() {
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
        val route = Screen.EmailTemplates(EmailTemplatesArgs(toAddress = "ann@example.com", personId = personId))
        val di = DI { extend(session.di); import(emailTemplatesModule(route)) }
        val viewModel = di.direct.instance<EmailTemplatesViewModel>(tag = EmailTemplatesViewModel::class.java.simpleName)
        val calls = mutableListOf<Pair<String, List<Any?>>>()

        rule.setContent { EmailTemplatesScreen(screenNavigator(null, calls = calls), viewModel) }
        rule.waitUntil(20_000) { rule.onAllNodes(hasText("Follow-up")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Welcome").assertExists()
        rule.onNodeWithText("Follow-up").performClick()

        // the view model hands the composer its event on the main looper, which waitUntil does not run
        rule.waitUntil(20_000) { shadowOf(Looper.getMainLooper()).idle(); calls.any { it.first == "navigateToEmail" } }
        val sent = calls.first { it.first == "navigateToEmail" }.second.single() as EmailArgs
        assertEquals(
            EmailArgs("ann@example.com", null, "Offer for Ann", "Dear Ann Marie Lee, about [Deal title]"),
            sent,
        )
        // once the mail is handed on, the picker closes itself
        rule.waitUntil(10_000) { shadowOf(Looper.getMainLooper()).idle(); calls.any { it.first == "navigateBack" } }
    }

    private fun template(name: String, subject: String, content: String) = JsonObject().apply {
        addProperty("name", name)
        addProperty("subject", subject)
        addProperty("content", content)
    }
}
