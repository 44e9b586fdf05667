package app.http

import androidx.test.core.app.ApplicationProvider
import api3.DealService
import app.auth.error.ApiErrorType
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.sharedpreferences.main.SessionPreferencesImpl
import com.jalvolor.util.tasks.authorization.AuthApiClient
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Rule

/**
 * Job 1.11 (log out on HTTP 401): once the server no longer knows the session (here after the
 * program's own logout call), the next request of that session answers 401 and the program drops
 * the session from its registry.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ResponseStatusInterceptorTest {

    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun aSessionTheServerRefusesIsReleased() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        val registry = JalvolorApp.getSessionManager()
        val session = standIn.login()
        val deals = RetrofitFactory.createApiForTag(
            ApiErrorType.DEFAULT,
            session,
            SessionPreferencesImpl(app, session.userId, session.id),
        ).createService(DealService::class.java)

        AuthApiClient().ping(app)
        val answer = deals.getDeal(1L).execute()

        assertEquals(401, answer.code())
        assertNull(registry.findSession(session.sessionId))
        assertNull(registry.getState())
    }
}
