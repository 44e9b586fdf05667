/*
 * Emits one Boolean per screen view through navigationEvents. trackScreenView emits true at once
 * when the company is not in trial. Otherwise it loads recent items on the io context, then
 * switches to main and emits whether enough known action keys are present. Any exception in that
 * coroutine reaches errorHandler, which emits false instead.
 */
package com.jalvolor.commonfeatures.onboarding

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.utils.RecentItemsProvider
import events.SingleLiveEvent
import id.CoroutineContextProvider
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.withContext
import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

class OnboardingChecklistViewModel(
    private val useCase: RecentItemsProvider,
    private val coroutineContextProvider: CoroutineContextProvider,
    private val userSelfStorageHelper: SelfStorage
) : ViewModel(), SoftBlockerViewModel {
    private val status: SingleLiveEvent<Boolean> = SingleLiveEvent()
    override val navigationEvents: SingleLiveEvent<Boolean>
        get() = status

    /**
     * Matching uses set intersection, so a repeated key counts once: two copies of
     * "schedule_activity_action" give size 1, which yields false.
     */
    private val actionKeys = listOf(
        "add_deal_or_contact_action",
        "schedule_activity_action",
        "has_synced_email_action",
        "drag_and_drop_deals_action"
    )

    /**
     * Whether at least two of the known onboarding actions are completed
     */
    private fun hasEnoughCompletedActions(response: List<String>?) =
        (response != null) && (response intersect actionKeys).size >= 2

    private val errorHandler =
        object : AbstractCoroutineContextElement(CoroutineExceptionHandler),
            CoroutineExceptionHandler {
            override fun handleException(context: CoroutineContext, exception: Throwable) {
                // postValue is used because the handler is not guaranteed to run on the main
                // thread.
                status.postValue(false)
            }
        }

    override fun trackScreenView() {
        if (userSelfStorageHelper.isCompanyInTrial()) {
            viewModelScope.launchWithHandler(errorHandler) {
                // The fetch stays on io, and the result is assigned only after switching to main.
                val response = withContext(coroutineContextProvider.io()) {
                    useCase.getRecentItems()
                }
                withContext(coroutineContextProvider.main()) {
                    status.value = hasEnoughCompletedActions(response)
                }
            }
        } else {
            status.value = true
        }
    }

}
