package com.jalvolor.util.tasks.authorization

import androidx.test.core.app.ApplicationProvider
import api3.DealService
import app.auth.error.ApiErrorType
import app.http.RetrofitFactory
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.retrofit.datasource.DealRemoteDataSource
import com.jalvolor.sharedpreferences.main.SessionPreferencesImpl
import com.jalvolor.ui.activities.loginverification.LoginVerificationRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import remoteconfig.RemoteConfig
import session.cookies.SessionConfig
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Rule

/**
 * Jobs 1.1 (e-mail and password login) and 4.1 (deals of a pipeline stage), through the program's
 * network layer against the stand-in server on loopback: AuthApiClient logs in on the app host and
 * the session cookie lands in the persistent cookie jar; as LoginHelper goes on, the users/me call
 * finds the sales app among the user's access and the profile call names the user and the default
 * company, whose session the registry opens; then
 * the session's Retrofit (RetrofitFactory.createApiForTag) creates a deal and lists the stage.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class LoginAndDealListTest {

    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun logsInThenListsTheDealsCreatedEarlier() = runBlocking {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()

        val login = AuthApiClient().loginWithCredentials(
            hashMapOf("email" to "dana@demo.example", "password" to "demo-password", "deviceId" to "robolectric"),
            app,
        )
        assertEquals(true, login.success)
        val domain = login.data!!.defaultCompany!!.domain!!
        val token = SessionConfig.findSessionToken(SharedPrefsCookiePersistor(app))
        assertNotNull("the login's session cookie is kept", token)

        val permissions = LoginVerificationRepository()
            .fetchUserPermissions("https://$domain.${SessionConfig.host}/api/v1/users/me", token!!, app)
        assertEquals(true, permissions?.hasAccessToSalesApp)
        val profile = LoginVerificationRepository()
            .fetchUserSession("https://$domain.${SessionConfig.host}/api/v1/user/profile", token, app)
        val companyId = profile.additionalData.defaultCompanyId!!
        val session = JalvolorApp.getSessionManager().createSession(profile.user.id, companyId, domain)

        val deals = DealRemoteDataSource(
            RetrofitFactory.createApiForTag(
                ApiErrorType.DEFAULT,
                session,
                SessionPreferencesImpl(app, profile.user.id, companyId),
            ).createService(DealService::class.java),
            session.di.direct.instance(),
            app.di.direct.instance<RemoteConfig>(),
        )
        val created = deals.addDeal(hashMapOf("title" to "Harbour cranes", "value" to 1200, "stage_id" to 2L))
        assertTrue(created.isSuccessful)
        deals.addDeal(hashMapOf("title" to "Dock lights", "value" to 300, "stage_id" to 3L))

        val stage = deals.getDealsByStage(stageId = 2L, start = 0, filterId = null, everyone = 1, userId = null, limit = null)
        assertEquals(listOf("Harbour cranes"), stage.data!!.map { it.title })
        assertEquals(created.data!!.jalvolorId, stage.data!!.single().jalvolorId)
    }
}
