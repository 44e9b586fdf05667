package com.jalvolor.ui.activities.sso

import analytics3.AnalyticsScreen
import android.net.Uri
import android.os.Bundle
import androidx.browser.customtabs.CustomTabsIntent
import com.jalvolor.base.presentation.core.BaseActivity

/**
 * Activity that initiates the SSO (Single Sign-On) login flow.
 *
 * This activity opens the SSO authentication page in a Custom Tabs browser session.
 */
internal class SsoLoginActivity : BaseActivity() {

    /**
     * Opens the SSO authentication page in a Custom Tabs browser.
     * Uses the URL from the `switch_company_url` extra if provided, otherwise the default SSO page.
     * Marks the login as started, so that [SsoAuthenticationActivity] takes the page's callback.
     */
    private fun openSsoPage() {
        var url = if (this.intent.hasExtra("switch_company_url")) {
            intent.getStringExtra("switch_company_url")
        } else null

        if (url == null) {
            url = "https://app.example/auth/sso?_v_lang=en&protocol=mobile_v2"
        }
        getSharedPreferences("sso_login", MODE_PRIVATE).edit().putBoolean("started", true).apply()
        val builder = CustomTabsIntent.Builder()
        val customTabsIntent = builder.build()
        customTabsIntent.launchUrl(this, Uri.parse(url))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        openSsoPage()

        // Nothing is left to do here once the Custom Tab is launched
        finish()
    }

    override fun onStart() {
        super.onStart()
        firebaseAnalyticsUtil.logScreenView(AnalyticsScreen.SSO_LOGIN_SCREEN.value)
    }
}
