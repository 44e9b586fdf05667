/*
 * Forwards each custom field event from the navigator to the deal edit view model, with the
 * subscription tied to lifecycleOwner.
 */
package com.jalvolor.deal.presentation.edit

import androidx.lifecycle.LifecycleOwner
import app.config.CustomFieldsNavigator
import app.customfield2.CustomField

// Coroutine to handle the custom field selection observation. Launched from the Composable
class CustomFieldObserverCoroutine(
    private val viewModelCustomFields: CustomFieldsNavigator,
    private val lifecycleOwner: LifecycleOwner,
    private val viewModel: DealEditViewModel
) {

    suspend fun observe() {
        viewModelCustomFields.customFieldEvents.observe(lifecycleOwner) {
            this.selectCustomField(viewModel, it)
        }
    }

    /**
     * Null events are dropped; only a non-null field reaches onCustomFieldChanged.
     */
    private fun selectCustomField(viewModel: DealEditViewModel, customField: CustomField?) {
        customField?.let { viewModel.onCustomFieldChanged(it) }
    }
}
