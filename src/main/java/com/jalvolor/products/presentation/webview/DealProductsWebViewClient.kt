/*
 * Reports the WebView's navigation and HTTP errors to the crash reporter and restricts where the
 * page can navigate. Each HTTP error, from any resource, is recorded as an exception tagged with
 * the page URL the client was built with. Non-redirect navigations are claimed by the client, so
 * the WebView does not follow them.
 */
package com.jalvolor.products.presentation.webview

import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import analytics3.CrashReporter
import com.jalvolor.util.WebViewHttpError

private const val TAG = "DealProductsWebView"

class DealProductsWebViewClient(private val url: String) : WebViewClient() {
    override fun onReceivedHttpError(
        view: WebView?,
        request: WebResourceRequest?,
        errorResponse: WebResourceResponse?,
    ) {
        super.onReceivedHttpError(view, request, errorResponse)
        // This is null when no response object is given, and the recorded error then carries the
        // text "null".
        val errorCode = errorResponse?.statusCode

        CrashReporter.logMessage(TAG, "HTTP Error: $errorCode - URL: ${request?.url}")
        CrashReporter.logAndRecordException(
            WebViewHttpError(TAG, errorCode.toString(), url),
        )
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?,
    ): Boolean {
        CrashReporter.logMessage(TAG, "Request URL: ${request?.url} - Redirect: ${request?.isRedirect}")

        // Return true to prevent loading the URL in the WebView
        // If the request is a redirect, let the WebView handle it
        return request != null && !request.isRedirect
    }
}
