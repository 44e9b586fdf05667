/*
 * Renders every custom field in a column and stores on the fragment the vertical position of the
 * first required field still lacking a value, so the fragment can scroll there. The offset is
 * cleared at the start of each composition and filled in by layout callbacks, so it is only
 * meaningful after layout.
 */
package com.jalvolor.organization.presentation.edit

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInParent
import app.customfield2.CustomField

/**
 * Renders the list of custom fields and remembers the offset of the first required custom field
 * that does not have a value yet.
 */
private class CustomFieldsContent(
    private val fragment: OrganizationEditFragment,
    private val customFields: List<CustomField>
) {

    @Composable
    fun Content() {
        Column {
            // Clearing the offset first lets a field from this pass set it; a leftover value would
            // block every later update.
            fragment.scrollOffset = null
            customFields.forEach { customField ->
                fragment.renderCustomField(
                    customField = customField,
                    isRequired = customField.isRequiredForOrganizationScreen(),
                    false,
                    isRefreshing = fragment.viewModel.isSaving,
                    isReadOnly = customField.isReadOnly,
                    router = fragment.requireActivity() as OrganizationEditActivity,
                    modifier = Modifier.onGloballyPositioned { coordinates ->
                        if (customField.isRequiredForOrganizationScreen() &&
                            customField.value.isNullOrEmpty() &&
                            fragment.scrollOffset == null
                        ) {
                            // The first matching callback wins, because later ones see a non-null
                            // offset; with empty required fields at y=120 and y=240, the first to
                            // report stores its y within the Column.
                            fragment.scrollOffset = coordinates.positionInParent().y
                        }
                    }
                )
            }
        }
    }
}
