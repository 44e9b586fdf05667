/*
 * Runs the user sign-up flow in a WebView, starting from the signupUserUrl string resource, and
 * turns app-scheme links into native steps. shouldOverrideUrlLoading routes every navigation
 * through handleUrl. handleUrl logs the path and finishes on a close link. It opens links
 * containing a fixed host name through openUriString. On a login link it saves the session token
 * and cookie to the persisted cookie jar and starts LoginActivity. finishActivity and onKeyDown
 * both step back through the WebView history, and finishActivity closes the screen once the first
 * sign-up page is showing.
 */
package com.jalvolor.ui.activities.signup.view

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import analytics3.AnalyticsScreen
import analytics3.CrashReporter
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import app.resources3.ResourceIds
import app.ui.binding.WebViewProgressBinding
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.ui.activities.login.LoginActivity
import com.jalvolor.util.openUriString
import com.jalvolor.util.tasks.authorization.LoginHelper
import theme.CuiTheme
import okhttp3.Cookie
import org.json.JSONException
import org.json.JSONObject
import session.cookies.SessionConfig
import ui.util.buildHeaders

class SignUpUserWebViewActivity : BaseActivity() {

    companion object Launcher {
        fun createIntent(context: Context): Intent {
            return Intent(context, SignUpUserWebViewActivity::class.java)
        }
    }

    private lateinit var binding: WebViewProgressBinding

    @Throws(JSONException::class)
    private fun handleUrl(url: String) {
        // the query may carry the session token and cookies, so it is left out of the log
        CrashReporter.logMessage("SignUp", "handleUrl: ${url.substringBefore("?")}")

        // The conditions are checked in order. A JSONException from parsing the cookies parameter,
        // for example when it is absent and parsed as "", is caught by shouldOverrideUrlLoading,
        // which logs it and returns false.
        when {
            url.startsWith("pipedriveapp://login") -> {
                val parse = Uri.parse(url)

                val sessionToken = parse.getQueryParameter("session_token") ?: ""
                val domain = parse.getQueryParameter("domain") ?: ""
                val cookies = parse.getQueryParameter("cookies") ?: ""

                // This needs an object under SessionConfig.cookieName holding a string "val".
                // Otherwise JSONException is thrown.
                val cookieVal = JSONObject(cookies).getJSONObject(SessionConfig.cookieName).getString("val")

                // A refused domain ends the login after logging, and the screen stays open.
                if (!isHostDomain(domain)) {
                    CrashReporter.logError(RuntimeException("User SignUp login with invalid domain"))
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
     * For example, "team.eu" passes while "team:80" and "" fail. As a result, the host built in
     * startLoginWithSession cannot pick up a port, path or user part.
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

        // Algorithmic darkening is used where supported, and force-dark is set from the app theme
        // only as a fallback.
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
                // true tells the WebView that the app handled the navigation, even when handleUrl
                // just reloads the URL. false, after a JSON error, lets the WebView proceed.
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
                CrashReporter.logError(RuntimeException("User SignUp WebView error ${error?.errorCode} : ${error?.description}"))

                // Other error codes, and failures outside the main frame, are only logged, and the
                // WebView stays visible.
                if (error?.errorCode == ERROR_HOST_LOOKUP && request?.isForMainFrame == true) {
                    binding.webView.visibility = View.GONE
                    binding.includedBar.root.visibility = View.VISIBLE
                }
            }
        }

        // No cookies are copied into the WebView before this first load. buildHeaders receives
        // whether the app theme is dark.
        binding.webView.loadUrl(getString(ResourceIds.signupUserUrl), binding.webView.buildHeaders(appTheme.pdTheme == CuiTheme.DARK))
    }

    override fun finishActivity() {
        val registerUrl = getString(ResourceIds.signupUserUrl).substringBefore("?")

        // on the first signup page close the screen, otherwise go back in the WebView
        if (binding.webView.url?.startsWith(registerUrl) == true) {
            finish()
            return
        }

        // A null current URL also lands here.
        binding.webView.goBack()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        // Back goes through the WebView history first and uses the default handling only when
        // there is nothing to go back to.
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
        // The screen view is logged on every onStart, including each return from the background.
        firebaseAnalyticsUtil.logScreenView(AnalyticsScreen.SIGNUP_USER_SCREEN.value)
    }
}
