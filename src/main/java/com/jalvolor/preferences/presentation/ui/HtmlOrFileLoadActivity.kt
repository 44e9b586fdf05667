/*
 * Shows a web page in a WebView, with a text view that reports loading progress and then either
 * gives way to the page or shows an error. Callers start it through launchHtml or launchFile,
 * which put a URL from string resources into the extra read in onResume. Each onResume calls
 * loadContent, which resets the views, applies dark-mode settings, installs new clients and loads
 * the URL with headers from buildHeaders.
 */
package com.jalvolor.preferences.presentation.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import theme.CuiTheme
import preferences.binding.PreferencesWebBinding
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import app.resources3.ResourceIds
import ui.util.buildHeaders

class HtmlOrFileLoadActivity : BaseAuthedActivity() {
    private lateinit var binding: PreferencesWebBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = PreferencesWebBinding.inflate(layoutInflater)
        val view = binding.rootView
        setContentView(view)
    }

    override fun onResume() {
        super.onResume()
        val urlToLoad = intent.getStringExtra(EXTRA_URL_TO_LOAD)
        // Because this runs in onResume rather than onCreate, the page reloads every time the
        // activity comes back to the foreground.
        loadContent(urlToLoad ?: "")
    }

    private fun loadContent(urlToLoad: String?) {
        // Each load starts with the status text shown and the WebView hidden, and onPageFinished
        // decides which of the two ends up visible.
        binding.titleText.visibility = View.VISIBLE
        binding.webView.visibility = View.GONE

        // notify webview its dark mode
        when {
            // Algorithmic darkening, when supported, is allowed whatever the app theme is.
            // FORCE_DARK is the fallback and is switched on or off from appTheme. If neither
            // feature is supported, no dark setting is made.
            WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING) -> {
                WebSettingsCompat.setAlgorithmicDarkeningAllowed(binding.webView.settings, true)
            }
            WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK) -> {
                WebSettingsCompat.setForceDark(binding.webView.settings, if (appTheme.pdTheme == CuiTheme.DARK) WebSettingsCompat.FORCE_DARK_ON else WebSettingsCompat.FORCE_DARK_OFF)
            }
        }

        binding.webView.webChromeClient = object : WebChromeClient() {
            override fun onProgressChanged(view: WebView, progress: Int) {
                // Label and number are joined directly, so at progress 40 the text is the loading
                // label followed by 40%.
                binding.titleText.text = getString(ResourceIds.loading_progress_label) + progress + "%"
            }
        }
        binding.webView.webViewClient = object : WebViewClient() {
            // A new client is made on every loadContent call, so this flag starts false for each
            // load and stays true once any main-frame error is seen.
            private var hasError = false

            override fun onPageFinished(view: WebView, url: String) {
                if (hasError) {
                    view.visibility = View.GONE
                    binding.titleText.visibility = View.VISIBLE
                    binding.titleText.setText(ResourceIds.page_load_error)
                    return
                }

                binding.titleText.visibility = View.GONE
                view.visibility = View.VISIBLE
            }

            // This callback fires for sub-resources as well as the main frame; only a failed
            // main-frame request makes the page show the error text.
            override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
                if (request.isForMainFrame) hasError = true
            }
        }

        if (urlToLoad != null) {
            binding.webView.loadUrl(urlToLoad, binding.webView.buildHeaders(appTheme.pdTheme == CuiTheme.DARK))
        }
    }

    companion object {
        fun launchHtml(activity: Activity) {
            val intent = Intent(activity, HtmlOrFileLoadActivity::class.java)
            intent.putExtra(EXTRA_URL_TO_LOAD, activity.resources.getString(ResourceIds.html_page_url))
            launchIntent(activity, intent)
        }

        fun launchFile(activity: Activity) {
            val intent = Intent(activity, HtmlOrFileLoadActivity::class.java)
            intent.putExtra(EXTRA_URL_TO_LOAD, activity.resources.getString(ResourceIds.file_page_url))
            launchIntent(activity, intent)
        }

        private fun launchIntent(activity: Activity, intent: Intent) {
            activity.startActivity(intent)
        }

        private const val EXTRA_URL_TO_LOAD = "url_to_load"
    }
}
