/*
 * Shows a deal's products page in a WebView inside a scaffold with a back-arrow toolbar. It reads
 * the remote deal id from the view model's state flow and renders nothing while that id is zero.
 * Once an id arrives, it asks the view model for the page URL and the cookie manager, sets up the
 * WebView once in the factory, and loads the page with headers that depend on whether the dark
 * theme is active.
 */
package com.jalvolor.products.presentation.webview

import android.annotation.SuppressLint
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.viewinterop.AndroidView
import analytics3.CrashReporter
import app.resources3.ResourceIds
import app.ui.toolbar.CenteredToolbar
import com.jalvolor.uikit.compose.ui.JalvolorScaffold
import androidx.compose.ui.res.vectorResource
import app.theme.Icons
import theme.CuiTheme
import theme2.ComposeTheme
import ui.util.buildHeaders
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature

private const val TAG = "DealProductsWebView"

/**
 * The lint suppression covers the JavaScript setting enabled inside the WebView factory below.
 */
@SuppressLint("SetJavaScriptEnabled")
@Composable
fun DealProductsWebView(viewModel: DealProductsWebViewModel) {
    val dealId = viewModel.dealIdFlow.collectAsState().value

    // Zero is both the flow's starting value and what the view model stores when no deal matches
    // the local id. The screen stays blank in both cases and recomposes once a real id is emitted.
    if (dealId == 0L) return

    // The toolbar's back icon goes through the activity's back dispatcher; if there is no owner,
    // the click does nothing.
    val dispatcher = LocalOnBackPressedDispatcherOwner.current
    // The URL is built from the remote id just read, not from the view model's local id.
    val url = viewModel.getDealUrl(dealId)
    val cookieManager = viewModel.getCookieManager()

    JalvolorScaffold(
        topBar = {
            CenteredToolbar(
                actionIcon = ImageVector.vectorResource(Icons.back),
                onActionClick = {
                    dispatcher?.onBackPressedDispatcher?.onBackPressed()
                },
                titleRes = ResourceIds.dealProductsTitle
            )
        },
    ) { paddingValues ->
        val theme = ComposeTheme.theme
        // The factory runs only when the view is first created and no update block is given, so
        // the URL and theme captured here are not reapplied on later recompositions.
        AndroidView(
            factory = { context ->
                val webView = WebView(context)
                webView.layoutParams = LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.MATCH_PARENT,
                )

                // Let the page follow the app's dark theme where the WebView supports it
                if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                    WebSettingsCompat.setAlgorithmicDarkeningAllowed(webView.settings, true)
                } else if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                    // Used only when algorithmic darkening is unavailable; the value passed
                    // depends on whether the app theme is dark.
                    WebSettingsCompat.setForceDark(webView.settings, if (theme == CuiTheme.DARK) 2 else 0)
                }

                webView.webViewClient = DealProductsWebViewClient(url)
                webView.settings.javaScriptEnabled = true
                webView.settings.domStorageEnabled = true
                webView.settings.cacheMode = WebSettings.LOAD_DEFAULT

                // Enable third-party cookies
                cookieManager.setAcceptThirdPartyCookies(webView, true)

                CrashReporter.logMessage(TAG, "Load URL: $url")
                webView.loadUrl(url, webView.buildHeaders(theme == CuiTheme.DARK))
                webView
            },
            modifier = Modifier.padding(paddingValues),
        )
    }
}
