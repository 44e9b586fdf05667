/*
 * Shows the insights web page in a Compose theme and offers a satisfaction survey when the user
 * leaves. onCreate gets the user agent and cookie manager from the view model, tracks the screen
 * from an optional intent extra, and marks the screen as opened. It then renders InsightsWebView,
 * which passes back its WebView so onDestroy can release it. The back callback and finishActivity
 * both check the survey before finishing.
 */
package com.jalvolor.insights.presentation

import analytics3.AnalyticsScreen
import android.os.Bundle
import android.webkit.WebView
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.util.CesSurveyType
import app.insights.InsightsWebView
import app.insights.di.insightsModuleImpl
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import theme2.JalvolorTheme
import app.webviewsettings.CookieViewModel

class InsightsActivity : BaseAuthedActivity() {

    companion object

    private var webView: WebView? = null
    /**
     * Set when the activity object is constructed, so the survey delay counts from then rather
     * than from onCreate.
     */
    private val createdAtMillis = System.currentTimeMillis()
    /**
     * Lazy, so the factory lookup waits until first access in onCreate.
     */
    private val viewModel: CookieViewModel by lazy {
        val factory = di.direct.instance<KodeinViewModelFactory>()
        ViewModelProvider(this, factory)[CookieViewModel::class.java]
    }

    private fun showSurveyIfEligible() {
        // The survey is considered only after more than 5000 ms, so leaving after 3 s shows
        // nothing. shouldShow still has the final say.
        if (System.currentTimeMillis() - createdAtMillis > 5000) {
            val type = CesSurveyType.INSIGHTS
            if (type.shouldShow(sharedSessionPrefs)) {
                router.openGarsaNorScore(this, type.getTag())
            }
        }
    }

    override fun finishActivity() {
        showSurveyIfEligible()
        finish()
    }

    override fun configureDi(): DI.Builder.() -> Unit = {
        insightsModuleImpl(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val userAgent = viewModel.getUserAgent()
        val cookieManager = viewModel.getCookieManager()

        intent.getStringExtra("context.arg")?.let { viewModel.trackScreen(it) }

        sharedSessionPrefs.setHasOpenedInsightsScreen(true)
        setContent {
            JalvolorTheme(appTheme.composeTheme) {
                InsightsWebView(
                    context = this,
                    url = userAgent,
                    cookieManager = cookieManager,
                    theme = appTheme.pdTheme,
                    onWebViewLink = { webView = it },
                    onBackCallback = {
                        showSurveyIfEligible()
                        finish()
                    },
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // webView stays null until InsightsWebView reports it, and in that case both calls are
        // skipped.
        webView?.removeAllViews()
        webView?.destroy()
    }

    override fun onStart() {
        super.onStart()
        firebaseAnalyticsUtil.logScreenView(AnalyticsScreen.INSIGHTS_SCREEN.value)
    }
}
