/*
 * Drives LoginHelper.logUserIn on a Robolectric activity against the rule's server, and records
 * each listener callback as a string in outcomes so that a test can compare the whole sequence at
 * once. The login runs on an IO coroutine while the test thread pumps the main looper, because the
 * outcome is delivered on the main thread. The success test then matches the session manager's
 * current session against the seeded user row and checks the stored companies. The failure tests
 * expect a single "failed 0". The last test checks only the cookie conversion of a login answer.
 */
package com.jalvolor.util.tasks.authorization

import android.app.Activity
import app.navigation2.ScreenNavigator
import authentication.AuthMethod
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.LocalEntityRepository
import androidx.test.core.app.ApplicationProvider
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import cookie.CookieRetrofitEntity
import cookie.toCookie
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import android.os.Looper
import android.provider.Settings
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Rule

/**
 * Job 1.1: the e-mail and password login of LoginHelper against the stand-in server creates the
 * session of the seeded user's default company; a wrong password reports code 0 and creates none.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class LoginHelperTest {

    /**
     * The rule provides the server that the login talks to; its store holds the seeded users that
     * the success test compares the session against.
     */
    @get:Rule val standIn = StandInSessionRule()
    /**
     * JUnit makes a new instance for each test method, so each test starts with an empty list.
     */
    private val outcomes = mutableListOf<String>()

    private fun app(): JalvolorApp = ApplicationProvider.getApplicationContext()

    /**
     * The type defaults to USER_LOGIN; only the Google test passes another.
     */
    private fun login(email: String, password: String, type: LoginType = LoginType.USER_LOGIN) {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // a device has an ANDROID_ID, which the login sends as its device id; Robolectric sets none
        Settings.Secure.putString(activity.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        val app = activity.application as JalvolorApp
        // Each callback adds exactly one string, and the tests compare the entire list, so an
        // extra or different callback fails them. A successful login is expected to arrive as
        // onLoginRetry(1), giving "logged in 1".
        val listener = object : LoginListener {
            override fun onLoginSuccess(sid: String, emailAddress: String?, fromGoogle: Boolean) { outcomes += "verify" }
            override fun onLoginFailed(result: Int) { outcomes += "failed $result" }
            override fun onLoginRetry(result: Int) { outcomes += "logged in $result" }
        }
        val helper = LoginHelper(
            activity,
            app.di.direct.instance<FeatureFlagStore>(),
            app.di.direct.instance<LocalEntityRepository>(),
            listener,
            null,
            AuthMethod.Email,
            app.di.direct.instance<ScreenNavigator>(),
        )
        // the login hands its outcome to the main thread, which the test thread is: run it aside
        // and let the main looper work until it is done
        val login = CoroutineScope(Dispatchers.IO).launch { helper.logUserIn(email, password, type) }
        // The wait ends when the job has finished and at least one outcome has arrived, or after
        // 60 seconds. Running past the deadline does not fail here; the later list assertion
        // catches an empty outcome.
        val deadline = System.currentTimeMillis() + 60_000
        while ((!login.isCompleted || outcomes.isEmpty()) && System.currentTimeMillis() < deadline) {
            // Idling runs whatever the login posted to the main looper; the short sleep keeps the
            // loop from spinning while the IO work goes on.
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        // A last idle runs anything posted after the final pass of the loop, such as a callback
        // queued just as the job completed.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun `the seeded user logs in and the session of the default company is created`() {
        login("dana@demo.example", "demo-password")

        assertEquals(listOf("logged in 1"), outcomes)
        val session = JalvolorApp.getSessionManager().currentSession!!
        // single throws unless exactly one seeded user has this email, so the seed must stay
        // unique.
        val seed = standIn.server.store.all("users").single { it.get("email").asString == "dana@demo.example" }
        assertEquals(seed.get("id").asLong, session.userId)
        // The session's id is the company id, so it must equal the seeded user's company_id.
        assertEquals(seed.get("company_id").asLong, session.id)
        // the user's companies are kept for the company switcher
        val companies = runBlocking(Dispatchers.IO) { app().di.direct.instance<LocalEntityRepository>().getAll() }
        assertEquals(listOf(session.id), companies.map { it.getId() })
    }

    @Test
    fun `a wrong password reports invalid credentials and opens no session`() {
        login("dana@demo.example", "not-the-password")

        assertEquals(listOf("failed 0"), outcomes)
        // A failed login must leave the session manager with no current session.
        assertNull(JalvolorApp.getSessionManager().currentSession)
    }

    @Test
    fun `a Google login without an account reports a failure`() {
        login("dana@demo.example", "dummy_data", LoginType.GOOGLE_LOGIN)

        assertEquals(listOf("failed 0"), outcomes)
    }

    @Test
    fun `a cookie of the login answer expires after its max age`() {
        val before = System.currentTimeMillis()
        // maxAge is in seconds: 3600 becomes an expiry of 3,600,000 ms after the conversion time,
        // and a max age also makes the cookie persistent.
        val cookie = CookieRetrofitEntity("signup", "s1", "jalvolor.com", "/", maxAge = 3600).toCookie()

        assertTrue(cookie.persistent)
        // The conversion happens between two clock reads, so expiresAt is checked against both
        // ends of that window plus one hour.
        assertTrue(cookie.expiresAt in before + 3_600_000..System.currentTimeMillis() + 3_600_000)
    }
}
