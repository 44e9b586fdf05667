package com.jalvolor.insights.presentation

import com.jalvolor.StartedJalvolorApp
import analytics.SinkStores
import analytics.SinkStores.Companion.awaitTrue
import android.content.Intent
import android.webkit.CookieManager
import androidx.test.core.app.ApplicationProvider
import app.webviewsettings.CookieViewModel
import com.jalvolor.repositories.workers.SyncTestSession
import java.io.File
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import session.cookies.SessionConfig
import standin.server.StandInServer

/**
 * Job 27.2, the insights dashboard as More opens it (an intent with the opening context): the page its
 * web view is given is the company's insights-mobile page, the session's cookies are set for it, and
 * the opening is tracked with its context. (The web view itself is not composed here: Robolectric's
 * WebView lacks the dark-mode settings that the composable applies at SDK 35.)
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class InsightsActivityTest {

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

    @Test
    fun `opens the company's insights page with the session cookies and tracks its context`() {
        val intent = Intent(app, InsightsActivity::class.java).putExtra("context.arg", "more")
        val activity = Robolectric.buildActivity(InsightsActivity::class.java, intent).create().start().get()

        val viewModel = activity.di.direct.instance<CookieViewModel>(tag = CookieViewModel::class.java.simpleName)
        val page = viewModel.getUserAgent()
        assertEquals("https://demo.${SessionConfig.host}/insights-mobile", page)
        assertTrue(viewModel.getCookieManager() === CookieManager.getInstance())
        val cookies = CookieManager.getInstance().getCookie(page).orEmpty()
        assertTrue("session cookies for the page: $cookies", cookies.contains("="))

        val stores = SinkStores(File(app.applicationInfo.dataDir))
        awaitTrue("Segment's queue holds the opening") {
            """"event":"insights.opened","properties":{"context":"more"}""" in stores.segment()
        }
    }
}
