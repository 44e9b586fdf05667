/*
 * Shows a page in a WebView under a toolbar whose action icon calls onBackCallback. The WebView is
 * built in the AndroidView factory: it turns on dark rendering where supported, installs
 * SalesAssistantWebViewClient with the activity found from the composition context, enables
 * JavaScript, DOM storage and third-party cookies, then loads the URL with headers built for the
 * current theme.
 */
package webview

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebView
import android.widget.LinearLayout
import analytics3.CrashReporter
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.viewinterop.AndroidView
import app.resources3.ResourceIds
import androidx.compose.ui.res.vectorResource
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import app.theme.Icons
import app.theme.findActivity
import app.ui.toolbar.CenteredToolbar
import com.jalvolor.uikit.compose.ui.JalvolorScaffold
import theme.CuiTheme
import theme2.ComposeTheme
import ui.util.buildHeaders

@SuppressLint("SetJavaScriptEnabled")
@Composable
internal fun SalesAssistantWebView(url: String, cookieManager: CookieManager, onBackCallback: () -> Unit) {
    // The client uses this activity to start the deep-link screen and to finish itself.
    val activity = LocalContext.current.findActivity()

    JalvolorScaffold(topBar = {
        CenteredToolbar(
            titleRes = ResourceIds.salesAssistantTitle,
            actionIcon = ImageVector.vectorResource(Icons.back),
            onActionClick = { onBackCallback() }
        )
    }) { innerPadding ->

        val theme = ComposeTheme.theme
        // The factory runs when the view is created, so theme and url are read then; no update
        // block is given, so later changes are not applied to this WebView.
        AndroidView(
            factory = { ctx ->

                WebView(ctx).apply {
                    layoutParams = LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT
                    )

                    // Algorithmic darkening is preferred; force dark is used only where that
                    // feature is missing, and neither is set if both are unsupported.
                    if (WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING)) {
                        WebSettingsCompat.setAlgorithmicDarkeningAllowed(this.settings, true)
                    } else if (WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK)) {
                        // Passes 2 when the dark theme is active and 0 otherwise.
                        WebSettingsCompat.setForceDark(
                            this.settings,
                            if (theme == CuiTheme.DARK) {
                                2
                            } else {
                                0
                            }
                        )
                    }

                    webViewClient = SalesAssistantWebViewClient(url, activity)
                    settings.javaScriptEnabled = true
                    settings.domStorageEnabled = true
                    // Third-party cookie acceptance is set on the passed cookieManager for this
                    // WebView instance only.
                    cookieManager.setAcceptThirdPartyCookies(this, true)

                    CrashReporter.logMessage(
                        "SalesAssistantWebView",
                        "Loading URL: ${url}"
                    )

                    // The headers depend on whether the dark theme is active and are sent with
                    // this initial load.
                    val headers = this.buildHeaders(theme == CuiTheme.DARK)
                    loadUrl(url, headers)
                }
            },
            modifier = Modifier.padding(innerPadding)
        )
    }
}
