/*
 * Hosts the Compose consent screen, backed by a view model built with a factory resolved from this
 * screen's DI module. The content collects the view model's UI state and renders it in the app
 * theme. Toggle changes go straight to the view model. Dismissing notifies the view model and then
 * finishes the activity, which is the only way out because back presses are swallowed.
 */
package com.jalvolor.ui.views.consent

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.ViewModelProvider
import args.ConsentArgs
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.base.presentation.core.BaseViewModel
import theme2.JalvolorTheme
import navigation.getNavArgs
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance

class DataGatheringConsentActivity : BaseActivity() {

    private val viewModel by lazy {
        // Built lazily on first access, after super.onCreate has run. The provider hands back the
        // same instance for this activity while it lives.
        ViewModelProvider(this, (this as DIAware).di.direct.instance<BaseViewModel>())[DataGatheringConsentViewModel::class.java]
    }

    override fun configureDi(): DI.b_2.() -> Unit = consentDiModule()

    // Back presses are ignored on this screen.
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            val uiState by viewModel.uiState.collectAsState()

            JalvolorTheme(isDarkTheme = themeSettings.isDarkTheme()) {
                ConsentScreen(
                    uiState = uiState,
                    onToggle = viewModel::onToggleStateChange,
                    onDismiss = {
                        viewModel.onDismiss()
                        finish()
                    }
                )
            }
        }
        // Navigation arguments reach the view model only after the content is set, so the screen
        // reflects them through later state emissions.
        viewModel.setArgs(getNavArgs<ConsentArgs>())
    }
}
