package app.http

import androidx.test.core.app.ApplicationProvider
import api3.DealService
import app.auth.error.ApiErrorType
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.sharedpreferences.main.SessionPreferencesImpl
import com.jalvolor.ui.activities.loginverification.LoginVerificationRepository
import com.jalvolor.util.tasks.authorization.AuthApiClient
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import session.cookies.SessionConfig
import standin.server.StandInServer

/**
 * Job 1.11 (log out on HTTP 401): once the server no longer knows the session (here after the
 * program's own logout call), the next request of that session answers 401 and the program drops
 * the session from its registry.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ResponseStatusInterceptorTest {

    private lateinit var server: StandInServer

    @Before
    fun startServer() {
        server = StandInServer.start()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    fun aSessionTheServerRefusesIsReleased() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        val login = AuthApiClient().loginWithCredentials(
            hashMapOf("email" to "dana@demo.example", "password" to "demo-password", "deviceId" to "robolectric"),
            app,
        )
        val domain = login.data!!.defaultCompany!!.domain!!
        val token = SessionConfig.findSessionToken(SharedPrefsCookiePersistor(app))!!
        val profile = LoginVerificationRepository()
            .fetchUserSession("https://$domain.${SessionConfig.host}/api/v1/user/profile", token, app)
        val companyId = profile.additionalData.defaultCompanyId!!
        val registry = JalvolorApp.getSessionManager()
        val session = registry.createSession(profile.user.id, companyId, domain)
        val deals = RetrofitFactory.createApiForTag(
            ApiErrorType.DEFAULT,
            session,
            SessionPreferencesImpl(app, profile.user.id, companyId),
        ).createService(DealService::class.java)

        AuthApiClient().ping(app)
        val answer = deals.getDeal(1L).execute()

        assertEquals(401, answer.code())
        assertNull(registry.findSession(session.sessionId))
        assertNull(registry.getState())
    }
}
