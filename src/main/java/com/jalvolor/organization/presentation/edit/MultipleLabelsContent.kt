/*
 * Draws the organization's selected labels as one full-width row and opens the label picker on
 * tap. The selection pairs the labels custom field with the selected option ids; the row appears
 * only when that field is non-null.
 */
package com.jalvolor.organization.presentation.edit

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.customfield2.CustomField
import app.ui.list.LabelRow
import com.jalvolor.models.AnalyticsEntityType

private class MultipleLabelsContent(
    private val selection: Pair<CustomField?, List<Long>>,
    private val fragment: OrganizationEditFragment
) {

    @Composable
    fun Content() {
        Row(
            modifier = Modifier.fillMaxWidth()
        ) {
            // Selected labels
            selection.first?.let { customField ->
                val selectedOptions = customField.options?.filter { option ->
                    option.id?.let { selection.second.contains(it.toLong()) } ?: false
                }
                // Options whose id is null or missing from the list are dropped, e.g. options 3, 5
                // and 8 with selection [5, 8] show 5 and 8; if the field has no options,
                // selectedOptions is null.
                LabelRow(
                    customFieldOptions = selectedOptions,
                    onRowSelect = {
                        fragment.activity?.let {
                            // The picker gets the ids as strings, [5, 8] becoming ["5", "8"], plus
                            // whether editing is allowed; nothing opens while the fragment has no
                            // activity.
                            fragment.router.openLabelPicker(
                                it,
                                AnalyticsEntityType.ORG,
                                selection.second.map { id -> id.toString() },
                                fragment.viewModel.canEditOrganization()
                            )
                        }
                    },
                    showDivider = false,
                    isRequired = customField.isRequiredForOrganizationScreen(),
                    isRefreshing = fragment.viewModel.isSaving
                )
            }
        }
    }
}

/** The labels row of [customField] showing the labels [selectedLabelIds]; a tap opens the label picker. */
@Composable
internal fun MultipleLabelsContent(selectedLabelIds: List<Long>, customField: CustomField?, listener: OrganizationEditFragment) =
    MultipleLabelsContent(Pair(customField, selectedLabelIds), listener).Content()
