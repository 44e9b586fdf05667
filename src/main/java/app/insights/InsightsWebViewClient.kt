package app.insights

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import com.jalvolor.util.WebViewHttpError
import analytics3.CrashReporter

/**
 * Keeps the page URL given at construction so that each reported HTTP error names the page that
 * failed.
 */
class InsightsWebViewClient(private val url: String) : WebViewClient() {
    override fun onReceivedHttpError(view: WebView?, request: WebResourceRequest?, errorResponse: WebResourceResponse?) {
        super.onReceivedHttpError(view, request, errorResponse)
        CrashReporter.logMessage(
            TAG,
            "Received HTTP error: ${errorResponse?.statusCode}",
        )
        // When errorResponse is null, the nullable Int's toString yields the text null, so the
        // exception is still recorded.
        CrashReporter.logAndRecordException(
            WebViewHttpError(
                TAG,
                errorResponse?.statusCode.toString(),
                url,
            ),
        )
    }
}
