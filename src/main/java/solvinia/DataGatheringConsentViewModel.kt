/*
 * Keeps the consent switch state for the screen and, on submit, persists the choice and logs it.
 * Call initialize first so the switch reflects the passed args and the open event is tracked;
 * setToggleEnabled mirrors each switch change; submitConsent writes the final value.
 */
package solvinia

import analytics.AnalyticsFacade

import router.args.DataGatheringConsentInitArgs

import androidx.lifecycle.ViewModel

import app.consent.ConsentPolicy

import com.jalvolor.sharedpreferences.main.FeatureFlagStore

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class DataGatheringConsentViewModel(
    private val dataGatheringConsentUseCase: ConsentPolicy,
    private val sharedSessionPrefs: FeatureFlagStore,
    private val analyticsManager: AnalyticsFacade,
) : ViewModel() {
    /**
     * Defaults to on, which the screen shows until initialize overwrites it.
     */
    private val mutableUiState = MutableStateFlow(
        value = DataGatheringUIState(isToggleEnabled = true),
    )

    val uiState: StateFlow<DataGatheringUIState> = mutableUiState

    fun initialize(initArgs: DataGatheringConsentInitArgs) {
        mutableUiState.value = mutableUiState.value.copy(isToggleEnabled = initArgs.isAnalyticsEnabled)
        analyticsManager
            .toggleEvents
            .trackUsageDataStatusConsentOpen()
    }

    fun setToggleEnabled(isEnabled: Boolean) {
        mutableUiState.value = mutableUiState.value.copy(isToggleEnabled = isEnabled)
    }

    fun submitConsent() {
        // uiState is the same flow as mutableUiState, so this reads the latest toggle value, and
        // that same value is logged below.
        sharedSessionPrefs.isAnalyticsEnabled = uiState.value.isToggleEnabled

        dataGatheringConsentUseCase.markConsentPrompted()

        analyticsManager
            .toggleEvents
            .logSendUsageDataStatusChanged(
                enabled = uiState.value.isToggleEnabled,
                source = "focus",
            )
    }
}
