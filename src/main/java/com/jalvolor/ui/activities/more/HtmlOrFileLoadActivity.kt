/*
 * Displays a web page in a WebView, with a text status line showing load progress until the page
 * finishes, then either the page or an error message. Callers use openFirstUrl or openSecondUrl,
 * which resolve a URL from string resources and pass it under the "url_to_load" extra. onResume
 * reads that extra and calls loadContent. loadContent configures dark mode, installs fresh chrome
 * and page clients, and loads the URL with headers from WebViewHeaders that depend on the current
 * theme.
 */
package com.jalvolor.ui.activities.more

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.content.ContextCompat
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import databinding.HtmlOrFileLoadBinding
import com.jalvolor.base.presentation.core.BaseActivity
import res.StringRes
import theme.CuiTheme as AppTheme
import web.WebViewHeaders

/**
 * Screen which loads the given URL in a WebView, showing the loading progress
 * and an error message if loading fails.
 */
class HtmlOrFileLoadActivity : BaseActivity() {
    companion object {
        private const val HIDDEN_VISIBILITY = View.GONE

        /**
         * Helper method for opening Activity
         *
         * @param activity where the screen is opened from
         * @param intent intent carrying the URL to load
         */
        private fun startWithIntent(activity: Activity, intent: Intent) {
            ContextCompat.startActivity(activity, intent, null)
        }

        fun openFirstUrl(activity: Activity) {
            val intent = Intent(activity, HtmlOrFileLoadActivity::class.java)
            intent.putExtra("url_to_load", activity.resources.getString(StringRes.firstDocumentUrl))
            startWithIntent(activity, intent)
        }

        fun openSecondUrl(activity: Activity) {
            val intent = Intent(activity, HtmlOrFileLoadActivity::class.java)
            intent.putExtra("url_to_load", activity.resources.getString(StringRes.secondDocumentUrl))
            startWithIntent(activity, intent)
        }
    }

    private lateinit var binding: HtmlOrFileLoadBinding

    @Override
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = HtmlOrFileLoadBinding.inflate(layoutInflater)
        setContentView(binding.root)
    }

    @Override
    override fun onResume() {
        super.onResume()

        // This runs on every resume, not just once, so returning to the screen reloads the page
        // and resets the status line.
        val urlToLoad: String = intent.getStringExtra("url_to_load") ?: ""
        loadContent(urlToLoad)
    }

    private fun loadContent(urlToLoad: String?) {
        // Starts in the loading state: the status text is shown and the WebView hidden until
        // onPageFinished decides which one stays visible.
        binding.statusText.visibility = View.VISIBLE
        binding.webView.visibility = HIDDEN_VISIBILITY

        // Apply dark mode to the WebView where supported
        if (WebViewFeature.isFeatureSupported("ALGORITHMIC_DARKENING")) {
            // Algorithmic darkening is preferred. The force-dark branch below runs only on
            // WebViews that lack it.
            WebSettingsCompat.setAlgorithmicDarkeningAllowed(binding.webView.settings, true)
        } else if (WebViewFeature.isFeatureSupported("FORCE_DARK")) {
            // The fallback turns force-dark on or off to match the app's current theme, which is
            // compared to DARK by reference.
            val theme: AppTheme = themeManager.currentTheme()
            val isDark: Boolean = theme === AppTheme.DARK
            val mode: Int = if (isDark) WebSettings.FORCE_DARK_ON else WebSettings.FORCE_DARK_OFF

            WebSettingsCompat.setForceDark(binding.webView.settings, mode)
        }

        binding.webView.webChromeClient = object : WebChromeClient() {
            @Override
            override fun onProgressChanged(view: WebView, progress: Int) {
                // The percentage is appended to the localized prefix, so a progress of 40 shows
                // the loadingProgress text followed by "40%".
                binding.statusText.text = getString(StringRes.loadingProgress) + progress + "%"
            }
        }
        // A new client is created on every loadContent call, so each load starts with hasError
        // false even though a single client never resets it.
        binding.webView.webViewClient = object : WebViewClient() {
            private var hasError: Boolean = false

            @Override
            override fun onPageFinished(view: WebView, url: String) {
                // Only main-frame errors set the flag, so a page whose images fail still shows. A
                // failed main page keeps the WebView hidden and replaces the progress text with
                // the error message.
                if (hasError) {
                    view.visibility = HIDDEN_VISIBILITY

                    // Show error message
                    binding.statusText.visibility = View.VISIBLE
                    binding.statusText.setText(StringRes.loadingError)
                } else {
                    // Hide loading indicator
                    binding.statusText.visibility = HIDDEN_VISIBILITY
                    // Show webview with content
                    view.visibility = View.VISIBLE
                }
            }

            @Override
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                // Only a failed main page, not a sub-resource, marks the whole load as failed. The
                // flag is never cleared within this client.
                if (request.isForMainFrame) hasError = true
            }
        }
        urlToLoad ?.let {
            binding.webView.loadUrl(
                it,
                WebViewHeaders.build(binding.webView, themeManager.currentTheme() == AppTheme.DARK)
            )
        }
    }
}
