/*
 * Runs the company sign-up flow in a WebView and turns the app-scheme links the page navigates to
 * into native steps. onCreate sets up darkening, the progress and error views, and a client whose
 * shouldOverrideUrlLoading sends every navigation through handleUrl. It then clears the WebView
 * cookie store, copies a persisted "signup" cookie into it, and loads the redirect URL kept in
 * sharedSessionPrefs. A login link passes the session token and cookie to startLoginWithSession,
 * which rewrites the persisted cookie jar and hands over to LoginActivity, while a close link just
 * finishes.
 */
package com.jalvolor.ui.activities.signup.view

import analytics3.AnalyticsScreen
import analytics3.CrashReporter
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import app.ui.binding.WebViewProgressBinding
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.jalvolor.JalvolorApp
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.ui.activities.login.LoginActivity
import com.jalvolor.util.openUriString
import com.jalvolor.util.tasks.authorization.LoginHelper
import theme.CuiTheme
import okhttp3.Cookie
import org.json.JSONException
import org.json.JSONObject
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.android.retainedDI
import org.kodein.di.Copy
import session.cookies.SessionConfig
import ui.util.buildHeaders

class SignUpCompanyWebViewActivity : BaseActivity(), DIAware {

    companion object Launcher {
        /**
         * The intent carries no extras, because onCreate reads the start URL from
         * sharedSessionPrefs instead.
         */
        fun createIntent(context: Context): Intent {
            return Intent(context, SignUpCompanyWebViewActivity::class.java)
        }
    }

    // Retained DI that extends the closest parent DI and, when available, imports the application's module
    private val diLazy: Lazy<DI> = run {
        val parentDi = closestDI().provideDelegate(this, null)
        // retainedDI keeps the container across configuration changes, Copy.All copies the parent
        // bindings in, and the true flag on import lets the app module's bindings override them.
        retainedDI(false) {
            extend(parentDi.value, copy = Copy.All)
            (applicationContext as? JalvolorApp)?.let { app ->
                import(app.getDiBinding(), true)
            }
        }
    }

    override val di: DI
        get() = diLazy.value

    private lateinit var binding: WebViewProgressBinding

    @Throws(JSONException::class)
    private fun handleUrl(url: String) {
        // The conditions are checked in order, so any URL that matches none of them is loaded by
        // the WebView itself. A missing cookies parameter becomes "", and JSONObject("") throws
        // JSONException. shouldOverrideUrlLoading catches that exception and logs it.
        when {
            url.startsWith("pipedriveapp://login") -> {
                val parse = Uri.parse(url)

                val sessionToken = parse.getQueryParameter("session_token") ?: ""
                val domain = parse.getQueryParameter("domain") ?: ""
                val cookies = parse.getQueryParameter("cookies") ?: ""

                // The cookies value must be a JSON object whose entry named
                // SessionConfig.cookieName is an object holding a string "val". Otherwise
                // getJSONObject or getString throws JSONException.
                val cookieVal = JSONObject(cookies).getJSONObject(SessionConfig.cookieName).getString("val")

                // On a rejected domain the login stops after logging, and the sign-up screen stays
                // open.
                if (!isHostDomain(domain)) {
                    CrashReporter.logError(RuntimeException("Company SignUp login with invalid domain"))
                    return
                }

                sharedSessionPrefs.isAndroidSignup = true

                startLoginWithSession(
                    sessionToken,
                    cookieVal,
                    domain
                )
            }

            url.startsWith("pipedriveapp://close") -> {
                finish()
            }

            url.contains("www.google.com") -> {
                openUriString(url)
            }

            else -> {
                binding.webView.loadUrl(url)
            }
        }
    }

    /**
     * Accepts only a non-empty run of letters, digits, hyphens and dots, so "acme-2" passes while
     * "" and "acme/x" fail. isLetterOrDigit also accepts non-ASCII letters. This keeps slashes,
     * colons and "@" out of the host that startLoginWithSession builds.
     */
    private fun isHostDomain(domain: String): Boolean {
        return domain.isNotEmpty() && domain.all { it.isLetterOrDigit() || it == '-' || it == '.' }
    }

    private fun startLoginWithSession(sessionToken: String, cookieValue: String, domain: String) {
        val cookies = ArrayList<Cookie>()
        val sessionTokenCookie = Cookie.Builder()
            .name("pipe-session-token")
            .value(sessionToken)
            .domain(SessionConfig.host)
            .build()

        val cookie = Cookie.Builder()
            .name(SessionConfig.cookieName)
            .value(cookieValue)
            .domain(SessionConfig.host)
            .build()

        cookies.add(sessionTokenCookie)
        cookies.add(cookie)

        SharedPrefsCookiePersistor(applicationContext).clear()
        SharedPrefsCookiePersistor(applicationContext).saveAll(cookies)

        val intent = LoginActivity.createLoginIntent(this.applicationContext, "https://$domain.${LoginHelper.getProfileUrl()}", domain)
        startActivity(intent)
        finish()
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = WebViewProgressBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Algorithmic darkening is preferred where supported. Only WebViews without it fall back
        // to force-dark, which is set directly from the app theme.
        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(binding.webView.settings, true)
        } else if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            val darkMode = if (appTheme.pdTheme == CuiTheme.DARK) {
                WebSettingsCompat.FORCE_DARK_ON
            } else {
                WebSettingsCompat.FORCE_DARK_OFF
            }
            WebSettingsCompat.setForceDark(binding.webView.settings, darkMode)
        }

        binding.includedBar.root.visibility = View.GONE

        binding.webView.settings.javaScriptEnabled = true
        binding.webView.settings.domStorageEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            @Deprecated("Deprecated in Java")
            override fun shouldOverrideUrlLoading(view: WebView?, url: String): Boolean {
                // Returning true marks the navigation as handled by the app, including the else
                // branch, where handleUrl loads the URL itself. Returning false after a JSON error
                // leaves the navigation to the WebView.
                return try {
                    handleUrl(url)
                    true
                } catch (e: JSONException) {
                    CrashReporter.logError(e)
                    false
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                binding.progressIndicator.visibility = View.VISIBLE
            }

            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                binding.progressIndicator.visibility = View.GONE
            }

            override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
                CrashReporter.logError(RuntimeException("Company SignUp WebView error ${error?.errorCode} : ${error?.description}"))

                // Only DNS failures of the main page swap it for the error bar; other errors are just logged.
                if (error?.errorCode == ERROR_HOST_LOOKUP && request?.isForMainFrame == true) {
                    binding.webView.visibility = View.GONE
                    binding.includedBar.root.visibility = View.VISIBLE
                }
            }
        }

        val url = sharedSessionPrefs.signUpCompanyRedirectUrl

        // Cookies from earlier sessions are removed before the signup cookie is copied in.
        val cm = CookieManager.getInstance()
        cm.acceptCookie()
        cm.removeAllCookies(null)

        // copy the stored signup cookie into the WebView
        val cookies = SharedPrefsCookiePersistor(applicationContext).loadAll()
        val signupCookie = cookies.firstOrNull { it.name == "signup" }
        if (signupCookie != null) {
            // The cookie keeps its persisted domain, and the Secure attribute limits it to HTTPS
            // requests.
            cm.setCookie(url, "${signupCookie.name}=${signupCookie.value}; Domain=${signupCookie.domain}; Secure")
        }

        // Only this first request gets the theme-dependent headers from buildHeaders. Later loads
        // made in handleUrl call loadUrl without them.
        binding.webView.loadUrl(url, binding.webView.buildHeaders(appTheme.pdTheme == CuiTheme.DARK))
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back steps through the WebView history first and falls through to the default handling
        // only when there is no earlier page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (binding.webView.canGoBack()) {
                binding.webView.goBack()
                return true
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onStart() {
        super.onStart()
        // The screen view is logged on every onStart, so returning from the background logs it
        // again.
        firebaseAnalyticsUtil.logScreenView(AnalyticsScreen.SIGNUP_COMPANY_SCREEN.value)
    }
}
