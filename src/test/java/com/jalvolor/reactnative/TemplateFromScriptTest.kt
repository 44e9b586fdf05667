package com.jalvolor.reactnative

import android.content.Intent
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import app.router.screen.Screen
import com.facebook.react.bridge.JavaOnlyMap
import com.google.gson.JsonObject
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import router.args.EmailTemplatesArgs

/**
 * Job 26.1: the React Native picker's outcome reaches the e-mail templates screen open in the shell:
 * a cancel closes it, and a template the script picks goes to the mail chooser as a pick on the screen
 * does. In a class of its own, as the shell starts once a JVM.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class TemplateFromScriptTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test fun `a script's cancel closes the templates screen and its pick goes to the mail app`() {
        standIn.login()
        standIn.client.create("mailbox/mailTemplates", JsonObject().apply { addProperty("name", "Welcome") })
        val app = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()
        val host = ScriptHost(app)
        val shell = ShellScreens(rule)
        val screen = Screen.EmailTemplates(EmailTemplatesArgs(toAddress = "ann@example.com"))

        val cancelled = shell.openRoute(screen)
        shell.waitForText("Welcome")
        host.call("ReactTemplateModule", "cancelled")
        assertNull(shell.finishedResult(cancelled))

        shell.openRoute(screen)
        shell.waitForText("Welcome")
        host.call("ReactTemplateModule", "templateSelected", JavaOnlyMap.of("id", 7.0, "subject", "Offer", "content", "Dear Ann"))
        standIn.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        @Suppress("DEPRECATION")
        val mail = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(listOf("ann@example.com", "Offer", "Dear Ann"),
            listOf(mail.getStringArrayExtra(Intent.EXTRA_EMAIL)!!.single(), mail.getStringExtra(Intent.EXTRA_SUBJECT), mail.getStringExtra(Intent.EXTRA_TEXT)))
    }
}
