/*
 * Runs a LinkedIn OAuth sign-in inside a WebView. It builds the authorization URL, loads it and
 * watches every navigation. When the page redirects to the app's redirect URI, the full URL is
 * passed to LoginActivity as intent data. It also follows the app's dark theme when the WebView
 * supports forced dark mode, and starts a New Relic interaction each time the screen starts.
 */
package com.jalvolor.ui.activities.webview

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import com.newrelic.agent.android.NewRelic
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.ui.activities.login.LoginActivity
import app.ui.binding.WebViewProgressBinding as LinkedInWebBinding
import theme.CuiTheme as AppTheme
import analytics3.AnalyticsScreen as InteractionName

class LinkedInWebActivity : BaseActivity() {

    companion object Launcher {
        fun launch(context: Context) {
            context.startActivity(Intent(context, LinkedInWebActivity::class.java))
        }
    }

    private lateinit var binding: LinkedInWebBinding

    /**
     * mapOf keeps insertion order, so the fold appends client_id, redirect_uri, response_type and
     * scope in that order as key=value pairs, each ending in an ampersand. Values are inserted as
     * written, and the scope already carries its spaces encoded as %20.
     */
    private fun buildAuthUrl(): String {
        val linkedInOAuthBaseUrl = "https://www.linkedin.com/oauth/v2/authorization?"
        val linkedInClientId = "YOUR_LINKEDIN_CLIENT_ID"
        val linkedInRedirectUri = "https://app.crm.example/auth/linkedin/mobile/login"
        val authScope = "r_liteprofile%20r_emailaddress%20w_member_social"
        return mapOf(
            "client_id" to linkedInClientId,
            "redirect_uri" to linkedInRedirectUri,
            "response_type" to "code",
            "scope" to authScope
        ).entries.fold(initial = linkedInOAuthBaseUrl) { acc, entry -> "$acc${entry.key}=${entry.value}&" }
    }

    private fun loadAuthPage() {
        val linkedInAuthPage: String = buildAuthUrl()
        binding.webView.loadUrl(linkedInAuthPage)
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = LinkedInWebBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Forced dark is applied only when the app theme is dark and the installed WebView
        // supports the feature.
        if (sharedSessionPrefs.cuiTheme == AppTheme.DARK && WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
            WebSettingsCompat.setForceDark(binding.webView.settings, WebSettingsCompat.FORCE_DARK_ON)
        }
        binding.webView.settings.javaScriptEnabled = true
        binding.webView.webViewClient = object : WebViewClient() {
            // Hands the OAuth redirect back to the login screen
            override fun shouldOverrideUrlLoading(
                view: WebView?,
                request: WebResourceRequest?
            ): Boolean {
                // A null request turns into the string "null", which never matches and so lets the
                // WebView load normally.
                val url = request?.url.toString()
                // Matching is by substring, so any URL containing the redirect address is taken
                // over. Returning true keeps the WebView from loading it.
                return if (url.contains("https://app.crm.example/auth/linkedin/mobile/login")) {
                    LoginActivity.newIntent(this@LinkedInWebActivity).apply {
                        data = Uri.parse(url)
                    }.let {
                        startActivity(it)
                    }
                    true
                } else {
                    false
                }
            }
        }
        loadAuthPage()
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including a return from the background, not only on first creation.
        NewRelic.startInteraction(InteractionName.LINKED_IN_LOGIN_SCREEN.value)
    }
}
