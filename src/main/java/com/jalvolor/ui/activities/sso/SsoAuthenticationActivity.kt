package com.jalvolor.ui.activities.sso

import android.os.Bundle
import analytics3.CrashReporter
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.ui.activities.login.LoginActivity
import com.jalvolor.util.tasks.authorization.LoginHelper
import okhttp3.Cookie
import org.json.JSONException
import org.json.JSONObject
import session.cookies.SessionConfig

/**
 * Activity that handles the SSO callback deep link.
 *
 * Reads the `session_token`, `domain` and `cookies` query parameters from the intent data,
 * stores the session cookies and continues to [LoginActivity].
 *
 * If the SSO login was not started by [SsoLoginActivity], or the cookie value can't be read from
 * the `cookies` parameter, the activity finishes without proceeding.
 */
internal class SsoAuthenticationActivity : BaseActivity() {

    /**
     * Stores the session cookies and opens the login screen for the given domain.
     */
    private fun completeSsoLogin(sessionToken: String, cookieValue: String, domain: String) {
        val cookies = mutableListOf<Cookie>()
        val tokenCookie = Cookie.Builder()
            .name("pipe-session-token")
            .value(sessionToken)
            .domain(SessionConfig.host)
            .build()

        val jsCookie = Cookie.Builder()
            .name(SessionConfig.cookieName)
            .value(cookieValue)
            .domain(SessionConfig.host)
            .build()

        cookies.add(tokenCookie)
        cookies.add(jsCookie)

        // Clear existing cookies and save new ones
        SharedPrefsCookiePersistor(applicationContext).clear()
        SharedPrefsCookiePersistor(applicationContext).saveAll(cookies)

        val url = "https://$domain.${LoginHelper.getProfileUrl()}"
        val intent = LoginActivity.createLoginIntent(
            applicationContext,
            url,
            domain
        )

        // Continue on the login screen
        startActivity(intent)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val callbackUri = intent?.data
        if (callbackUri != null) {
            // The mark SsoLoginActivity leaves when it opens the SSO page; a callback uses it up
            val ssoLogin = getSharedPreferences("sso_login", MODE_PRIVATE)
            val started = ssoLogin.getBoolean("started", false)
            ssoLogin.edit().remove("started").apply()
            val sessionToken = callbackUri.getQueryParameter("session_token") ?: ""
            val domain = callbackUri.getQueryParameter("domain") ?: ""
            val cookies = callbackUri.getQueryParameter("cookies") ?: ""

            var jsCookie: String? = null
            try {
                val jsonCookies = JSONObject(cookies)
                jsCookie =
                    jsonCookies.getJSONObject(SessionConfig.cookieName)
                        .getString("val")
            } catch (e: JSONException) {
                CrashReporter.logError(e)
            }

            if (started && jsCookie != null && domain.matches(Regex("[A-Za-z0-9.-]+"))) {
                completeSsoLogin(sessionToken, jsCookie, domain)
            } else {
                finish()
            }
        }
    }
}
