package com.jalvolor.ui.activities.deeplinking

import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.util2.ViewIds
import androidx.test.core.app.ApplicationProvider
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.google.gson.JsonObject
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.repositories.DealRepository
import com.jalvolor.ui.activities.activitydetail.PdActivityDetailActivity
import com.jalvolor.ui.activities.deeplinking.view.DeepLinkingActivity
import com.jalvolor.ui.activities.login.LoginActivity
import com.jalvolor.ui.activities.sso.SsoAuthenticationActivity
import com.jalvolor.ui.activities.sso.SsoLoginActivity
import com.jalvolor.ui.activities.webview.LinkedInWebActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.kodein.di.direct
import org.kodein.di.instance
import router.args.ActivityDetailsArgs
import session.cookies.SessionConfig

/** Links that come from outside the app: a browser's or a mail's VIEW intent, the SSO page's callback, LinkedIn's redirect. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class OutsideLinksTest {
    @get:Rule val standIn = StandInSessionRule()
    private val app get() = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()

    /** Job 25.1: a deal's web link resolves to the declared link screen, which opens the deal the server holds. */
    @Test fun `a deal's web link opens the deal`() {
        standIn.login()
        val deal = standIn.client.create("deals", JsonObject().apply { addProperty("title", "Northwind fleet renewal") })
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://crm-web.example/deal/${deal["id"].asLong}"))
            .addCategory(Intent.CATEGORY_BROWSABLE)
        val target = app.packageManager.queryIntentActivities(link, 0).single().activityInfo.name
        assertEquals(DeepLinkingActivity::class.java.name, target)

        Robolectric.buildActivity(DeepLinkingActivity::class.java, link.setClassName(app, target)).setup()
        val started = mutableListOf<String>()
        standIn.waitFor { started += standIn.startedScreens(); "DealDetails" in started }
    }

    /** Job 25.1: a call link opens a new call for the deal its deal parameter names, whatever parameters follow it. */
    @Test fun `a call link opens a call for the deal it names`() {
        val session = standIn.login()
        val deal = standIn.client.create("deals", JsonObject().apply { addProperty("title", "Northwind fleet renewal") })
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://crm-web.example/activity?type=call&deal=${deal["id"].asLong}&utm_campaign=2"))
            .setClass(app, DeepLinkingActivity::class.java)

        Robolectric.buildActivity(DeepLinkingActivity::class.java, link).setup()
        var call: Intent? = null
        standIn.waitFor {
            call = call ?: generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == PdActivityDetailActivity::class.java.name }
            call != null
        }
        @Suppress("DEPRECATION")
        val dealLocalId = call!!.getParcelableExtra<ActivityDetailsArgs>(".init.args")!!.dealLocalId!!
        val linked = runBlocking(Dispatchers.IO) { session.di.direct.instance<DealRepository>().getByLocalId(dealLocalId) }
        assertEquals("Northwind fleet renewal", linked?.title)
    }

    /**
     * Job 1.5: the SSO page's callback (the browser hands its link to the declared component) stores
     * the session cookies and continues on the login screen with the company's profile address;
     * one whose cookies can't be read stops there.
     */
    @Test fun `the SSO callback stores the session and continues the login`() {
        // a callback whose cookies can't be read stores nothing and goes no further
        val broken = Uri.parse("https://${SessionConfig.host}/?session_token=t-0&domain=demo&cookies=none")
        assertTrue(Robolectric.buildActivity(SsoAuthenticationActivity::class.java, Intent(Intent.ACTION_VIEW, broken)).setup().get().isFinishing)
        assertEquals(null, shadowOf(app).nextStartedActivity)

        val cookies = """{"${SessionConfig.cookieName}":{"val":"js-1"}}"""
        val callback = Uri.parse("https://${SessionConfig.host}/?session_token=t-1&domain=demo&cookies=${Uri.encode(cookies)}")
        Robolectric.buildActivity(SsoLoginActivity::class.java).setup() // the login's SSO button opens the page
        shadowOf(app).nextStartedActivity
        Robolectric.buildActivity(SsoAuthenticationActivity::class.java, Intent(Intent.ACTION_VIEW, callback)).setup()

        val login = shadowOf(app).nextStartedActivity
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        assertTrue(login.getStringExtra("loginUrl")!!.startsWith("https://demo."))
        assertEquals("t-1", SharedPrefsCookiePersistor(app).loadAll().single { it.name == "pipe-session-token" }.value)
    }

    /** Job 1.5: a callback link that comes with no SSO login started in the app keeps the signed-in session and opens nothing. */
    @Test fun `an SSO callback with no SSO login started keeps the session`() {
        standIn.login()
        val token = SessionConfig.findSessionToken(SharedPrefsCookiePersistor(app))
        val cookies = """{"${SessionConfig.cookieName}":{"val":"js-1"}}"""
        val callback = Uri.parse("https://${SessionConfig.host}/?session_token=t-1&domain=demo&cookies=${Uri.encode(cookies)}")

        assertTrue(Robolectric.buildActivity(SsoAuthenticationActivity::class.java, Intent(Intent.ACTION_VIEW, callback)).setup().get().isFinishing)
        assertEquals(null, shadowOf(app).nextStartedActivity)
        assertEquals(token, SessionConfig.findSessionToken(SharedPrefsCookiePersistor(app)))
    }

    /** Job 1.6: the LinkedIn sign-in page loads, and LinkedIn's redirect (its code) goes on to the login screen. */
    @Test fun `the LinkedIn redirect goes on to the login screen`() {
        val screen = Robolectric.buildActivity(LinkedInWebActivity::class.java).setup().get() // the screen its own launch starts
        val web = screen.findViewById<WebView>(ViewIds.webView)
        assertTrue(shadowOf(web).lastLoadedUrl.startsWith("https://www.linkedin.com/oauth/v2/authorization?"))

        val redirect = Uri.parse("https://app.crm.example/auth/linkedin/mobile/login?code=c-1")
        val handled = shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, object : WebResourceRequest {
            override fun getUrl() = redirect
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
        assertTrue(handled)
        assertEquals(redirect, shadowOf(app).nextStartedActivity.data)
    }
}
