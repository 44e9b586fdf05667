/*
 * Hosts the Compose data-gathering consent screen and wires it to DataGatheringConsentViewModel,
 * which comes from a DI-provided factory. onCreate first sets the content and then reads the init
 * args parcelable from the intent. If reading fails or the args are missing, it logs the error and
 * falls back to analytics disabled. Either way, it initializes the view model with the result.
 * Submitting asks the view model to submit, then finishes the activity.
 */
package com.jalvolor.commonfeatures.solvinia

import analytics3.CrashReporter
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import androidx.activity.compose.setContent
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.lifecycle.ViewModelProvider
import router.args.DataGatheringConsentInitArgs
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import solvinia.DataGatheringConsentScreen
import solvinia.getModuleImporter
import solvinia.DataGatheringConsentViewModel
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.direct
import org.kodein.di.instance
import theme2.JalvolorTheme

class DataGatheringConsentActivity : BaseAuthedActivity() {

    // The view model factory is resolved from DI
    private val viewModel by lazy {
        // Lazy, so DI is first touched inside setContent, after super.onCreate has run.
        val factory = (this as DIAware).di.direct.instance<KodeinViewModelFactory>()
        ViewModelProvider(this, factory)[DataGatheringConsentViewModel::class.java]
    }

    /**
     * Supplies this screen's DI module importer to the base activity.
     */
    override fun configureDi(): DI.Builder.() -> Unit = getModuleImporter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            // collectAsState makes the screen recompose on each new uiState value.
            val uiState by viewModel.uiState.collectAsState()

            JalvolorTheme(appTheme.composeTheme) {
                DataGatheringConsentScreen(
                    uiState = uiState,
                    onToggleStateChange = viewModel::setToggleEnabled,
                    onSubmit = {
                        viewModel.submitConsent()
                        finish()
                    }
                )
            }
        }

        val initArgs = try {
            // From API 33 the typed getParcelableExtra is used; older versions use the untyped
            // call with a safe cast, so a wrong type gives null.
            val args = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                intent.getParcelableExtra(".init.args", DataGatheringConsentInitArgs::class.java)
            } else {
                intent.getParcelableExtra<Parcelable>(".init.args") as? DataGatheringConsentInitArgs
            }
            // A null result is turned into an exception so the catch block logs it and applies the
            // default.
            args ?: throw IllegalStateException("initArgs should not be null")
        } catch (e: Exception) {
            CrashReporter.logError(e)
            // Use default values
            DataGatheringConsentInitArgs(isAnalyticsEnabled = false)
        }
        // Receives either the intent's args or the default, never null.
        viewModel.initialize(initArgs)
    }

    /**
     * finishActivity does nothing here; the screen closes through the finish call in onSubmit.
     */
    override fun finishActivity() = Unit
}
