/*
 * Shows a web page under a centered toolbar whose action button calls onBackCallback. The WebView
 * is built once in the AndroidView factory and passed to the caller through onWebViewLink before
 * any settings are applied. It is then configured for dark rendering, JavaScript, DOM storage and
 * third-party cookies, given InsightsWebViewClient for error reporting, and finally told to load
 * url with theme-dependent headers.
 */
package app.insights

import android.annotation.SuppressLint
import android.content.Context
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.LinearLayout
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.viewinterop.AndroidView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import analytics3.CrashReporter
import app.ui.toolbar.CenteredToolbar
import app.resources3.ResourceIds
import app.theme.Icons
import ui.util.buildHeaders
import theme2.ComposeTheme
import theme.CuiTheme

@Composable
@SuppressLint("SetJavaScriptEnabled")
fun InsightsWebView(
    context: Context,
    url: String,
    cookieManager: CookieManager,
    theme: CuiTheme,
    onWebViewLink: (WebView) -> Unit,
    onBackCallback: () -> Unit,
) {
    Scaffold(
        topBar = {
            CenteredToolbar(
                titleRes = ResourceIds.insightsTitle,
                actionIcon = ImageVector.vectorResource(Icons.arrowBack),
                actionLabel = stringResource(ResourceIds.backDescription),
                onActionClick = { onBackCallback() },
            )
        },
        containerColor = ComposeTheme.colors.background,
    ) { paddingValues ->
        AndroidView(
            // The WebView is built with the screen's context, not the factory's.
            factory = {
                WebView(context)
                    .also { onWebViewLink(it) }
                    .apply {
                        layoutParams = LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT,
                        )
                        // Algorithmic darkening is allowed whenever it is supported, without
                        // looking at theme. The theme only chooses on or off in the FORCE_DARK
                        // fallback.
                        if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                            WebSettingsCompat.setAlgorithmicDarkeningAllowed(
                                settings,
                                true,
                            )
                        } else if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                            // setForceDark is deprecated, so the warning is silenced for this
                            // fallback path only.
                            @Suppress("DEPRECATION")
                            WebSettingsCompat.setForceDark(
                                settings,
                                if (theme == CuiTheme.DARK) WebSettingsCompat.FORCE_DARK_ON else WebSettingsCompat.FORCE_DARK_OFF,
                            )
                        }
                        // The client is set before loadUrl so that an HTTP error on the first load
                        // is already reported.
                        webViewClient = InsightsWebViewClient(url)
                        settings.javaScriptEnabled = true
                        settings.domStorageEnabled = true
                        settings.cacheMode = WebSettings.LOAD_DEFAULT
                        // Third-party cookies are accepted only for this WebView instance, through
                        // the cookieManager passed in.
                        cookieManager.setAcceptThirdPartyCookies(this, true)
                        CrashReporter.logMessage(
                            TAG,
                            "Loading URL: $url",
                        )
                        // Loading comes last so that every setting and the client are in place.
                        // The headers follow the same dark-theme test as the force-dark choice.
                        loadUrl(url, buildHeaders(theme == CuiTheme.DARK))
                    }
            },
            modifier = Modifier.padding(paddingValues),
        )
    }
}

/**
 * Internal so InsightsWebViewClient in the same package logs under this same tag.
 */
internal const val TAG = "InsightsWebView"
