/*
 * Draws the person's labels row from a labels field and the chosen label ids. It shows the field's
 * options whose ids are chosen, passes whether the field is required and whether a save was
 * attempted, and opens the label picker on tap. The top-level function turns a null id list into
 * an empty one before building the class.
 */
package com.jalvolor.person.presentation.edit

import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.jalvolor.models.AnalyticsEntityType
import app.customfield2.CustomField
import app.customfield2.CustomFieldOption
import app.ui.list.LabelRow

internal class MultipleLabelsContent(
    private val pair: Pair<CustomField?, List<Long>>,
    private val fragment: PersonEditFragment
) {

    @Composable
    fun Content() {
        Row(
            modifier = Modifier.fillMaxWidth()
        ) {
                val field: CustomField? = pair.first
                // With no labels field the row stays empty, though the Row still takes the full
                // width.
                if (field != null) {
                    // Options keep their order from field.options, and any option with a null id
                    // is dropped. For example, chosen ids [3, 7] and options with ids 3, 5 and
                    // null keep only option 3. A null options list gives null, not an empty list.
                    val selectedOptions: List<CustomFieldOption>? =
                        field.options
                            ?.filter {
                                it.id?.let { id ->
                                    pair.second.contains(id.toLong())
                                } ?: false
                            }

                    val isMandatory: Boolean = field.isRequiredForStage()
                    val isSaveAttempted: Boolean =
                        fragment.viewModel.isSaveAttempted
                    LabelRow(
                        options = selectedOptions,
                        onClickRow = {
                            applyLabelSelection(
                                fragment,
                                pair
                            )
                        },
                        isReadOnly = false,
                        required = isMandatory,
                        formHasBeenAttemptedToSubmit = isSaveAttempted
                    )
                }
            }
        }

        private fun applyLabelSelection(
            fragment: PersonEditFragment,
            pair: Pair<CustomField?, List<Long>>
        ) {
            // Does nothing while the fragment has no activity, because activity is then null.
            fragment.activity?.let {
                // The chosen ids go to the picker as strings, and the last, positional argument
                // passes whether the person is editable.
                fragment.navigator.openLabelPicker(
                    activity = it,
                    entityType = AnalyticsEntityType.PERSON,
                    selectedIds = pair.second.map { id -> id.toString() },
                    fragment.viewModel.isEditable
                )
            }
        }
    }

/** The labels row of [fieldData] (the labels field and the chosen label ids); a tap opens the label picker. */
@Composable
internal fun MultipleLabelsContent(fieldData: Pair<CustomField?, List<Long>?>, onClick: PersonEditFragment) =
    MultipleLabelsContent(pair = fieldData.first to fieldData.second.orEmpty(), fragment = onClick).Content()
