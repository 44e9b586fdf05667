/*
 * Unchecked exception whose message records a failed WebView load's name, URL and status.
 */
package com.jalvolor.util

class WebViewHttpError(webViewName: String, statusCode: String, requestUrl: String) : RuntimeException("WebView ${webViewName} failed to load ${requestUrl} with status code ${statusCode}")
