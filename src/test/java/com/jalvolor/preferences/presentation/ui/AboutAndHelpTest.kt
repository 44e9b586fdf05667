package com.jalvolor.preferences.presentation.ui

import com.jalvolor.StartedJalvolorApp
import android.content.Intent
import android.view.View
import app.i18n.LocaleManager
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.appbar.MaterialToolbar
import com.jalvolor.R
import com.jalvolor.repositories.workers.SyncTestSession
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import standin.server.StandInServer

/**
 * Jobs 21.7 (About: its rows open the terms page in the web screen and the licences
 * screen) and 21.8 (Help and feedback: its links open the browser, the help-centre link in the
 * app's language), in the seeded user's session.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class AboutAndHelpTest {

    private lateinit var server: StandInServer
    private val app get() = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()

    @Before
    fun signIn() {
        server = StandInServer.start()
        SyncTestSession.login(app)
    }

    @After
    fun stopServer() {
        server.stop()
    }

    /** Job 21.7: the About screen names the app and opens the terms page and the licences. */
    @Test
    fun `about opens the terms page and the licences screen`() {
        val about = Robolectric.buildActivity(AboutJalvolorActivity::class.java).setup().get()
        val label = app.packageManager.getApplicationLabel(app.applicationInfo)
        assertEquals(app.getString(R.string.about_title_format, label), about.findViewById<MaterialToolbar>(R.id.toolbar).title)

        about.findViewById<View>(R.id.save_button).performClick()
        val page = shadowOf(app).nextStartedActivity
        assertEquals(HtmlOrFileLoadActivity::class.java.name, page.component?.className)

        // (the web screen's load is not run here: Robolectric's WebView has none of the dark-mode
        // features that androidx.webkit reports for SDK 35)
        assertEquals(app.getString(R.string.html_page_url), page.getStringExtra("url_to_load"))

        about.findViewById<View>(R.id.add_button).performClick()
        val licences = shadowOf(app).nextStartedActivity
        assertEquals(OpenSourceLicenses::class.java.name, licences.component?.className)
        Robolectric.buildActivity(OpenSourceLicenses::class.java, licences).setup()
    }

    /** Job 21.8: the help-centre row opens the support address for the app's language. */
    @Test
    fun `help opens the help centre for the app language`() {
        val help = Robolectric.buildActivity(HelpAndFeedbackActivity::class.java).setup().get()
        assertEquals(View.VISIBLE, help.findViewById<View>(R.id.duplicate_button).visibility)

        help.findViewById<View>(R.id.expand_button).performClick()
        val open = shadowOf(app).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals(app.getString(R.string.support_url, LocaleManager.getCurrentLocale().language), open.dataString)

        help.findViewById<View>(R.id.close_button).performClick()
        assertEquals(app.getString(R.string.close_button_url), shadowOf(app).nextStartedActivity.dataString)
    }

}
