/*
 * Formats one custom field's value into a nullable display string by delegating to the view
 * model's formatter.
 */
package com.jalvolor.deal.presentation.edit

import app.customfield2.CustomField
import kotlinx.coroutines.CoroutineScope

internal class LoadCustomFieldValue(
    private val viewModel: DealEditViewModel2,
    private val customField: CustomField,
) {
    suspend operator fun invoke(coroutineScope: CoroutineScope): String? = viewModel.formatter.formatCustomFieldValue(customField)
}
