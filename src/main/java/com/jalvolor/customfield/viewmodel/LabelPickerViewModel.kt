/*
 * Implements LabelPicker. The selection starts from the ids in the arguments and changes only
 * through toggleLabel, which caps it at 100 for the four listed entity types. leadFlow picks a
 * repository call by entity type, emits one custom field and stores it in currentLead, so
 * currentLead stays null until the flow is collected.
 */
package com.jalvolor.customfield.viewmodel

import androidx.lifecycle.ViewModel
import router.args.LabelPickerArgs
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.repositories.CustomFieldRepository
import app.customfield2.CustomField
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.update
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import app.resources3.ResourceIds
import snackbar.SnackBarManager

class LabelPickerViewModel(
    override val di: DI,
    override val labelPickerArgs: LabelPickerArgs
) : ViewModel(), DIAware, LabelPicker {

    override var currentLead: CustomField? = null
        private set
    private val customFieldsRepository: CustomFieldRepository by instance()
    /**
     * Starts from a copy of the preselected ids. Toggles replace the value with new lists instead
     * of editing this one.
     */
    override val labels: MutableStateFlow<List<String>> =
        MutableStateFlow(labelPickerArgs.selectedIds.toMutableList())
    /**
     * This is a cold flow, so each collection repeats the repository call and overwrites
     * currentLead. Entity types not listed emit null.
     */
    override val leadFlow: Flow<CustomField?> = flow {
        emit(
            when (labelPickerArgs.entityType) {
                AnalyticsEntityType.DEAL -> customFieldsRepository.getFirstFieldFromLocal()
                AnalyticsEntityType.LEAD -> customFieldsRepository.getFirstCustomField()
                AnalyticsEntityType.PERSON -> customFieldsRepository.getDealFieldSingle()
                AnalyticsEntityType.ORG -> customFieldsRepository.getCustomFieldSingle()
                else -> null
            }.also { currentLead = it }
        )
    }

    override fun toggleLabel(labelId: String) {
        // The contains check runs first, so removal works even above the cap. Example: with 100
        // ids selected for DEAL, adding a new id shows the snackbar and keeps 100, while removing
        // one leaves 99.
        labels.update { list ->
            if (list.contains(labelId)) {
                list - labelId
            } else if (list.size >= 100 && listOf(
                    AnalyticsEntityType.DEAL,
                    AnalyticsEntityType.PERSON,
                    AnalyticsEntityType.ORG,
                    AnalyticsEntityType.LEAD,
                ).contains(labelPickerArgs.entityType)
            ) {
                // Selection is capped at 100 labels; the list stays unchanged
                SnackBarManager.showSnackBar(ResourceIds.labelLimitReached)
                list
            } else {
                list + labelId
            }
        }
    }
}
