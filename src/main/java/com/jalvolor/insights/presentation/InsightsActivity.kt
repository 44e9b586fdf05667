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
import insightsdi.installer
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import theme2.JalvolorTheme
import app.webviewsettings.CookieViewModel

class InsightsActivity : BaseAuthedActivity() {

    companion object

    private var webView: WebView? = null
    /**
     * Set when the instance is constructed, so it measures how long this activity has existed.
     */
    private val createdAtMillis = System.currentTimeMillis()
    /**
     * Built on first access, which is in onCreate, not at construction.
     */
    private val viewModel: CookieViewModel by lazy {
        val factory = di.direct.instance<KodeinViewModelFactory>()
        ViewModelProvider(this, factory)[CookieViewModel::class.java]
    }

    private fun showSurveyIfEligible() {
        // The survey is only offered after the screen has been open for more than 5000 ms (5
        // seconds).
        if (System.currentTimeMillis() - createdAtMillis > 5000) {
            val type = CesSurveyType.INSIGHTS
            if (type.shouldShow(sharedSessionPrefs)) {
                router.openGarsaNorScore(this, type.tag)
            }
        }
    }

    /**
     * Both exit paths, this one and back navigation in the web view, run the survey check before
     * finishing.
     */
    override fun finishActivity() {
        showSurveyIfEligible()
        finish()
    }

    override fun provideDiModule(): DI.Builder.() -> Unit = {
        installer(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val userAgent = viewModel.getUserAgent()
        val cookieManager = viewModel.getCookieManager()

        intent.getStringExtra("context.arg")?.let { viewModel.trackScreen(it) }

        sharedSessionPrefs.setAppOpened(true)
        setContent {
            JalvolorTheme(
                themeMode = appTheme.themeMode
            ) {
                InsightsWebView(
                    context = this,
                    userAgent = userAgent,
                    cookieManager = cookieManager,
                    cuiTheme = appTheme.cuiTheme,
                    onWebViewReady = { webView = it },
                    onUserNavigatedBack = {
                        showSurveyIfEligible()
                        finish()
                    },
                )
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // webView stays null until onWebViewReady fires, so these calls are skipped if it never
        // did.
        webView?.removeAllViews()
        webView?.destroy()
    }

    override fun onStart() {
        super.onStart()
        firebaseAnalyticsUtil.logScreenView(AnalyticsScreen.INSIGHTS_SCREEN.value)
    }
}
