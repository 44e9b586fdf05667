/*
 * Holds the UI state of a lost-reason picker in one StateFlow, loaded once at construction from
 * locally stored custom fields. The load runs on the IO context and writes the reasons into state.
 * It preselects a reason when there is exactly one and clears any free-form choice, then reports
 * the count to analytics on the main context. The public mutators each replace the state with a
 * copy that changes one or two fields, so collectors only see whole snapshots. Choosing a listed
 * reason and switching to free-form entry exclude each other, since each clears the other's
 * marker.
 */
package com.jalvolor.deal.presentation.lostreason

import com.jalvolor.analytics.AnalyticsManager
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.models.LostReason
import com.jalvolor.repositories.CustomFieldRepository
import id.CoroutineContextProvider
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance

class LostReasonViewModel(
    override val di: DI
) : ViewModel(), DIAware {
    private val customFieldsRepository: CustomFieldRepository by instance()
    private val coroutineContextProvider: CoroutineContextProvider by instance()
    private val userSelfStorageHelper: UserSelfStorageHelper by instance()
    private val analyticsManager: AnalyticsManager by instance()

    /**
     * Starts from the default ChooseLostReasonUiState until the load in init overwrites the list
     * and selection fields.
     */
    private val mutableUiState = MutableStateFlow(ChooseLostReasonUiState())

    val uiState: StateFlow<ChooseLostReasonUiState> = mutableUiState

    init {
        launchLoadLostReasons()
    }

    private fun launchLoadLostReasons() {
        viewModelScope.launchWithHandler {
            withContext(coroutineContextProvider.io()) {
                val lostReasons = customFieldsRepository.getCustomFieldsLocal()

                // A single available reason is preselected
                mutableUiState.value = mutableUiState.value.copy(
                    allReasons = lostReasons,
                    selectedReason = if (lostReasons.size == 1) lostReasons[0] else null,
                    isOtherSelected = false,
                    otherValue = ""
                )

                // The state is already set when this runs; with no stored reasons selectedReason
                // stays null and a count of 0 is reported.
                withContext(coroutineContextProvider.main()) {
                    reportLostReasonCount(lostReasons.size)
                }
            }
        }
    }

    /**
     * Read from storage on every call, so each analytics report uses the flag as stored at that
     * moment.
     */
    fun isFreeFormEnabled(): Boolean = userSelfStorageHelper.getBoolean("free.form.lost.reason.enabled")

    fun hideFreeFormDialog() {
        mutableUiState.value = mutableUiState.value.copy(
            showDialog = false
        )
    }

    /**
     * Leaves showDialog unchanged; that field is set only by setSaving and cleared only by
     * hideFreeFormDialog.
     */
    fun showFreeFormDialog() {
        mutableUiState.value = mutableUiState.value.copy(
            selectedReason = null,
            isOtherSelected = true
        )
    }

    /**
     * Typed text survives a later selectLostReason; only the initial load resets otherValue to
     * empty.
     */
    fun updateFreeFormText(text: String) {
        mutableUiState.value = mutableUiState.value.copy(
            otherValue = text
        )
    }

    fun setSaving() {
        mutableUiState.value = mutableUiState.value.copy(
            showDialog = true
        )
    }

    fun selectLostReason(reason: LostReason) {
        mutableUiState.value = mutableUiState.value.copy(
            selectedReason = reason,
            isOtherSelected = false
        )
    }

    fun reportLostReasonCount(lostReasonsCount: Int) {
        // Pairs the count with the free-form flag as read at call time.
        analyticsManager.freeFormEvents.trackFreeFormCount(lostReasonsCount, isFreeFormEnabled())
    }
}
