/*
 * Works out the server host and session cookie name from build settings, builds session domains
 * from a company subdomain, and reads a session token from stored cookies. Both host and
 * cookieName are computed once, when the companion object is first initialized.
 * TEST_FEATURE_FLAGS_ID takes precedence over TESTBOX_ID, and the plain values are used when both
 * are zero.
 */
package session.cookies

import app.session.SessionDependencies
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import config.BuildConfig

class SessionConfig {

    companion object {
        /**
         * The setting (a system property) that points the program's hosts, the host below and its
         * subdomains, at another server, given with its scheme and port, e.g. http://127.0.0.1:8080
         * for a local stand-in. Unset, the hosts are used as they are.
         */
        const val SERVER_PROPERTY = "jalvolor.server"

        /**
         * For example, TEST_FEATURE_FLAGS_ID = 3 gives "testbox3.sandbox.example", while 0 with
         * TESTBOX_ID = 5 gives "testbox5.sandbox.example"; with both at zero the host is
         * "app.example".
         */
        @JvmField
        val host: String = if (BuildConfig.TEST_FEATURE_FLAGS_ID != 0) {
            "testbox${BuildConfig.TEST_FEATURE_FLAGS_ID}.sandbox.example"
        } else {
            defaultHost()
        }

        /**
         * The name is "pipe-session-test" whenever either id is nonzero, and "pipe-session" only
         * when both are zero.
         */
        @JvmField
        val cookieName: String = if (BuildConfig.TEST_FEATURE_FLAGS_ID != 0) {
            "pipe-session-test"
        } else {
            defaultCookieName()
        }

        private fun defaultHost(): String {
            if (BuildConfig.TESTBOX_ID != 0) {
                return "testbox${BuildConfig.TESTBOX_ID}.sandbox.example"
            }
            return "app.example"
        }

        private fun defaultCookieName(): String {
            if (BuildConfig.TESTBOX_ID != 0) {
                return "pipe-session-test"
            }
            return "pipe-session"
        }

        /**
         * A null session, null preferences or null domain all fall back to "api", so with both ids
         * at zero the result is "api.app.example".
         */
        fun getSessionDomain(session: SessionDependencies?): String {
            val subdomain = session?.preferences?.selectedCompanyDomain ?: "api"
            return "$subdomain.$host"
        }

        /**
         * Follows the same rule as getSessionDomain, but reads the subdomain straight from the
         * given store.
         */
        fun sharedSessionDomain(sharedSessionPrefs: FeatureFlagStore): String {
            val subdomain = sharedSessionPrefs.selectedCompanyDomain ?: "api"
            return "$subdomain.$host"
        }

        @JvmStatic
        fun findSessionToken(sharedPrefsCookiePersistor: SharedPrefsCookiePersistor): String? {
            // Returns the value of the first cookie named "pipe-session-token" in the order
            // loadAll yields them, or null if no cookie has that name; the fixed name is checked,
            // not cookieName.
            sharedPrefsCookiePersistor.loadAll().forEach { cookie ->
                val cookieName = cookie.name
                val cookieValue = cookie.value
                if (cookieName == "pipe-session-token") {
                    return cookieValue.toString()
                }
            }
            return null
        }
    }
}
