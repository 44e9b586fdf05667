package com.jalvolor.repositories.workers

import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.jalvolor.JalvolorApp
import com.jalvolor.ui.activities.loginverification.LoginVerificationRepository
import com.jalvolor.util.tasks.authorization.AuthApiClient
import kotlinx.coroutines.runBlocking
import session.Session
import session.cookies.SessionConfig

object SyncTestSession {
    /**
     * Logs the seeded user in as LoginHelper does (the session cookie lands in the cookie jar) and
     * opens the session of the default company, which becomes the application's active container.
     */
    fun login(app: JalvolorApp): Session = runBlocking {
        val login = AuthApiClient().loginWithCredentials(
            hashMapOf("email" to "dana@demo.example", "password" to "demo-password", "deviceId" to "robolectric"),
            app,
        )
        val domain = login.data!!.defaultCompany!!.domain!!
        val token = SessionConfig.findSessionToken(SharedPrefsCookiePersistor(app))!!
        val profile = LoginVerificationRepository()
            .fetchUserSession("https://$domain.${SessionConfig.host}/api/v1/user/profile", token, app)
        JalvolorApp.getSessionManager().createSession(profile.user.id, profile.additionalData.defaultCompanyId!!, domain)
    }
}
