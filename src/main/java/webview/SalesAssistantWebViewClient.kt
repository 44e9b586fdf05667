/*
 * Steers a WebView's navigation: login and card pages stay in the WebView, while any other
 * requested URL is handed to DeepLinkingActivity and the hosting activity is finished. HTTP errors
 * and every navigation request are reported through CrashReporter.
 */
package webview

import android.app.Activity
import android.app.ActivityOptions
import android.content.Intent
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import analytics3.CrashReporter
import com.jalvolor.ui.activities.deeplinking.view.DeepLinkingActivity
import com.jalvolor.util.WebViewHttpError

internal class SalesAssistantWebViewClient(private val url: String, private val activity: Activity) : WebViewClient() {
    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        super.onReceivedHttpError(view, request, errorResponse)

        // The status code becomes the text null when no response is given, and the URL reported is
        // the constructor url, not the failing request's URL.
        CrashReporter.logAndRecordException(
            WebViewHttpError(
                webViewName = "SalesAssistantWebView",
                statusCode = errorResponse?.statusCode.toString(),
                requestUrl = url
            )
        )
    }

    override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
        val url = request?.url
        val isRedirect = request?.isRedirect

        CrashReporter.logMessage(
            "SalesAssistantWebView",
            "Request URL: $url - Redirect: $isRedirect"
        )

        // Set custom animation for an instant appearance without transition
        request?.url?.toString()?.let {
            // This is a substring match, so a URL containing either path anywhere stays here; this
            // branch does not look at whether the request is a redirect.
            if (!it.contains("/auth/login") && !it.contains("/mobile/card/")) {
                val intent = Intent(activity, DeepLinkingActivity::class.java)
                intent.data = Uri.parse(it)
                val options = ActivityOptions.makeCustomAnimation(activity, 0, 0)
                activity.startActivity(intent, options.toBundle())
                // The activity holding the WebView closes once the deep-link activity has been
                // started.
                activity.finish()
            }
        }

        // Returns true for every non-redirect request outside login and card pages, so the WebView
        // does not load it. Redirects and login and card pages return false and load in place.
        val staysHere = url?.toString()?.let { it.contains("/auth/login") || it.contains("/mobile/card/") } == true
        return request != null && !request.isRedirect() && !staysHere
    }
}
