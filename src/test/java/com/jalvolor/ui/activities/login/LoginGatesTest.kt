package com.jalvolor.ui.activities.login

import android.accounts.Account
import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.os.Parcel
import android.os.Parcelable
import android.util.Base64
import androidx.core.os.bundleOf
import com.google.android.gms.auth.TokenData
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Status
import com.jalvolor.ui.compose.ComposeNavigationActivity
import com.jalvolor.ui.activities.sso.SsoAuthenticationActivity
import com.jalvolor.ui.activities.sso.SsoLoginActivity
import okhttp3.FormBody
import okhttp3.OkHttpClient
import okhttp3.Request
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.view.View
import android.webkit.WebView
import com.jalvolor.ui.activities.emailreader.ui.messages.EmailMessagesActivityTest
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.jalvolor.ui.activities.signup.view.SignUpUserWebViewActivity
import session.cookies.SessionConfig
import androidx.test.core.app.ApplicationProvider
import app.util2.ViewIds
import com.jalvolor.JalvolorApp
import com.jalvolor.R
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.commonfeatures.restrictions.AccountRestrictionsActivity
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.activities.deeplinking.view.DeepLinkingActivity
import com.jalvolor.ui.activities.loginverification.LoginVerificationActivity
import com.jalvolor.ui.activities.loginverification.LoginVerificationLinkActivity
import com.jalvolor.ui.activities.splash.SplashActivity
import com.jalvolor.ui.activities.suite.ViewerBlockerActivity
import com.jalvolor.ui.activities.welvevo.WelveVoActivity
import com.jalvolor.util.tasks.authorization.LoginHelper
import app.http.RetrofitFactory
import api3.DealService
import app.auth.error.ApiErrorType
import com.jalvolor.sharedpreferences.main.SessionPreferencesImpl
import session.Session
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities

/**
 * The gates a login meets on the login screen, each computed by the stand-in server from its seed:
 * the verification step of a user with login verification on, the viewer blocker of a user with no
 * sales-app seat, the paused subscription and the 402 of a paused company's data.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class LoginGatesTest {
    @get:Rule val standIn = StandInSessionRule()
    private lateinit var app: StartedJalvolorApp

    @Before fun setUp() {
        app = standIn.setUpPhone()
    }

    /** Logs in on the login screen that the splash opens; the names of the screens started, once one is. */
    private fun logIn(email: String): List<String?> {
        standIn.logInOnLoginScreen(email)
        return standIn.awaitStarted().map { it.component?.className }
    }

    /**
     * Job 1.2: the Google button's sign-in logs the seeded user in and opens the shell. Play services
     * is the phone's: the test hands in its account picker's answer, and its token service answers here.
     */
    @Test fun `a Google sign-in opens the shell`() {
        val tokenService = ComponentName("com.google.android.gms", "com.google.android.gms.auth.GetToken")
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(Intent().setComponent(tokenService), tokenService, PlayServicesTokens())
        val login = standIn.loginScreen()
        login.findViewById<View>(ViewIds.cancelButton).performClick() // the Google button

        val picker = shadowOf(app).nextStartedActivity
        val picked = Intent().putExtra("googleSignInAccount", GoogleSignInAccount.fromAccount(Account("dana@demo.example", "com.google")))
            .putExtra("googleSignInStatus", Status.RESULT_SUCCESS)
        shadowOf(login).receiveResult(picker, Activity.RESULT_OK, picked)
        val started = standIn.awaitStarted().map { it.component?.className }
        assertTrue(started.toString(), ComposeNavigationActivity::class.java.name in started)
    }

    /**
     * Job 1.4: the SSO button opens the company's SSO page in a Custom Tab; job 25.4: the page's callback
     * link, which the browser hands to the declared component, logs the user in and opens the shell. The
     * test does the browser's part (posting the page's sign-in form as the seeded user, following its redirect).
     */
    @Test fun `an SSO login through the browser opens the shell`() {
        val login = standIn.loginScreen()
        login.findViewById<View>(ViewIds.deleteButton).performClick() // the SSO button
        Robolectric.buildActivity(SsoLoginActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val page = shadowOf(app).nextStartedActivity.data!!
        assertEquals("/auth/sso", page.path)

        val signIn = Request.Builder().url("${standIn.server.url}${page.path}?${page.query}")
            .post(FormBody.Builder().add("email", "dana@demo.example").build()).build()
        val location = OkHttpClient.Builder().followRedirects(false).build().newCall(signIn).execute().use { it.header("Location") }
        val callback = Intent(Intent.ACTION_VIEW, Uri.parse(location)).addCategory(Intent.CATEGORY_BROWSABLE)
        val target = app.packageManager.queryIntentActivities(callback, 0).single().activityInfo.name
        assertEquals(SsoAuthenticationActivity::class.java.name, target)
        Robolectric.buildActivity(SsoAuthenticationActivity::class.java, callback.setClassName(app, target)).setup()
        Robolectric.buildActivity(LoginActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        val started = standIn.awaitStarted().map { it.component?.className }
        assertTrue(started.toString(), ComposeNavigationActivity::class.java.name in started)
    }

    /**
     * Job 1.7: with sign-up on in the remote config, the login screen's "Sign up" opens the sign-up
     * web view on the program's host (its app-scheme links, job 25.5, are not tested here).
     */
    @Config(shadows = [EmailMessagesActivityTest.NoWebViewApk::class], instrumentedPackages = ["androidx.webkit"])
    @Test fun `Sign up opens the sign-up page`() {
        FirebaseRemoteConfig.publish("android_enable_signup", "true")
        try {
            Robolectric.buildActivity(SplashActivity::class.java).setup()
            val loginIntent = standIn.awaitStarted().first()
            standIn.waitFor { FirebaseRemoteConfig.getInstance().getBoolean("android_enable_signup") }
            val login = Robolectric.buildActivity(LoginActivity::class.java, loginIntent).setup().get()
            login.findViewById<View>(ViewIds.doneButton).apply { assertEquals(View.VISIBLE, visibility) }.performClick()
            val started = shadowOf(app).nextStartedActivity
            assertEquals(SignUpUserWebViewActivity::class.java.name, started.component?.className)
            val page = Robolectric.buildActivity(SignUpUserWebViewActivity::class.java, started).setup().get()
            assertEquals(SessionConfig.host, Uri.parse(shadowOf(page.findViewById<WebView>(ViewIds.webView)).lastLoadedUrl).host)
        } finally {
            FirebaseRemoteConfig.publish("android_enable_signup", "false")
        }
    }

    /**
     * Play services' token service as the phone has it (IAuthManagerService, getTokenWithDetails is
     * transaction 5): an ID token, unsigned here, whose claims name the account and the audience asked for.
     */
    private class PlayServicesTokens : Binder() {
        override fun onTransact(code: Int, data: Parcel, reply: Parcel?, flags: Int): Boolean {
            if (code != 5) return super.onTransact(code, data, reply, flags)
            data.enforceInterface("com.google.android.auth.IAuthManagerService")
            val account = Account.CREATOR.createFromParcel(data.also { it.readInt() })
            val claims = """{"email":"${account.name}","aud":"${data.readString()!!.substringAfterLast(':')}"}"""
            val token = listOf("""{"alg":"none"}""", claims)
                .joinToString(".", postfix = ".") { Base64.encodeToString(it.toByteArray(), Base64.URL_SAFE or Base64.NO_WRAP or Base64.NO_PADDING) }
            val tokenData = TokenData::class.java.declaredConstructors.single().apply { isAccessible = true }
                .newInstance(1, token, null, false, false, null, null) as Parcelable
            reply!!.writeNoException()
            reply.writeInt(1)
            bundleOf("tokenDetails" to bundleOf("TokenData" to tokenData)).writeToParcel(reply, 0)
            return true
        }
    }

    /** Job 1.8: a user with login verification on gets the verification step, and the server mails the link. */
    @Test fun `a user with login verification gets the verification step`() {
        assertEquals(listOf(LoginVerificationActivity::class.java.name), logIn("val@verified.example"))
        assertEquals("val@verified.example", standIn.server.store.all("sentMails").single().get("to").asString)
    }

    /** Job 1.9: a link whose token the server does not know (mistyped, or used) shows the error and opens nothing. */
    @Test fun `a wrong verification link shows the error`() {
        logIn("val@verified.example")
        val link = standIn.server.store.all("sentMails").single().get("link").asString + "0"

        val screen = Robolectric.buildActivity(LoginVerificationLinkActivity::class.java,
            LoginVerificationLinkActivity.createIntent(app, "", link)).setup().get()

        standIn.waitFor { screen.findViewById<View>(ViewIds.contentLayout)?.visibility == View.VISIBLE }
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    /** Job 25.2: the mail's click-tracked link, opened from the mail, follows the e-mail host's redirect to the verification link. */
    @Test fun `a tracked mail link follows its redirect to the verification link`() {
        logIn("val@verified.example")
        val mail = standIn.server.store.all("sentMails").single()
        val view = Intent(Intent.ACTION_VIEW, Uri.parse(mail.get("tracked_link").asString)).addCategory(Intent.CATEGORY_BROWSABLE)
        val target = app.packageManager.queryIntentActivities(view, 0).single().activityInfo.name
        assertEquals(DeepLinkingActivity::class.java.name, target)

        Robolectric.buildActivity(DeepLinkingActivity::class.java, view.setClassName(app, target)).setup()
        val opened = standIn.awaitStarted().single { it.component?.className == LoginVerificationLinkActivity::class.java.name }
        assertTrue(opened.getStringExtra("extra_link")!!.endsWith(Uri.parse(mail.get("link").asString).path!!))
    }

    /** Job 2.4: a paused company's user gets the paused screen; job 2.3: its data answers 402, which opens the restrictions. */
    @Test fun `a paused company shows the paused screen and its 402 the restrictions`() {
        val started = logIn("pat@paused.example")
        assertTrue(started.toString(), WelveVoActivity::class.java.name in started)

        val session = JalvolorApp.getSessionState() as Session
        val deals = RetrofitFactory.createApiForTag(ApiErrorType.DEFAULT, session, SessionPreferencesImpl(app, session.userId, session.id))
            .createService(DealService::class.java)
        assertEquals(402, deals.getDeal(1L).execute().code())
        assertTrue(standIn.awaitStarted().any { it.component?.className == AccountRestrictionsActivity::class.java.name })
    }

    /** Job 2.5: a user without a sales-app seat who logs in online gets the viewer blocker. */
    @Test fun `a user without a sales seat gets the viewer blocker`() {
        val network = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(network).setNetworkCapabilities(network.activeNetwork,
            ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI) })

        assertTrue(ViewerBlockerActivity::class.java.name in logIn("vic@viewer.example"))
    }
}
