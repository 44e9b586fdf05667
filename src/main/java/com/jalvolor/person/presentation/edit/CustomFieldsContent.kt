/*
 * Renders one list item per custom field in a column and records, in fragment.savedScrollOffsetOf,
 * the y position of a required field that is still empty. Each composition clears that offset.
 * Then each row's layout callback may set it, and the first write wins.
 */
package com.jalvolor.person.presentation.edit

import androidx.compose.foundation.layout.Column
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.positionInRoot
import com.jalvolor.uikit.compose.customFieldsListItem
import app.customfield2.CustomField

internal class CustomFieldsContent(
    private val fragment: PersonEditFragment,
    private val list: List<CustomField>
) {

    @Composable
    fun Content() {
        Column {
                // Cleared on every composition so an offset from an earlier layout is not kept;
                // the layout callbacks of the rows below set it again.
                fragment.savedScrollOffsetOf = null
                list.forEach {
                    val isMandatory: Boolean = it.isRequiredForStage()
                    val isSaveAttempted: Boolean = fragment.viewModel.isSaveAttempted
                    val isCustomFieldRowReadOnly: Boolean = it.isReadOnly
                    // The third argument is passed as a literal false, and the host activity is
                    // cast to PersonEditActivity, which throws if it is any other activity.
                    customFieldsListItem(
                        it,
                        isMandatory,
                        false,
                        isSaveAttempted,
                        isCustomFieldRowReadOnly,
                        (fragment.requireActivity() as PersonEditActivity),
                        Modifier.onGloballyPositioned { layoutCoordinates ->
                            // Remembers the position of the first mandatory field that is still empty
                            if (it.isRequiredForStage()) {
                                val value = it.value
                                // Null and empty string both count as empty. Once an offset is
                                // set, later empty required fields leave it alone until the next
                                // composition clears it.
                                if (value.isNullOrEmpty() && fragment.savedScrollOffsetOf == null) {
                                    // positionInRoot gives the y in pixels relative to the root
                                    // layout.
                                    fragment.savedScrollOffsetOf = layoutCoordinates.positionInRoot().y
                                }
                            }
                        }
                    )
                }
            }
        }
    }

/** The new person's custom field rows; a tapped row opens its editor through the host activity. */
@Composable
internal fun CustomFieldsContent(customFields: List<CustomField>, onCustomFieldSelected: PersonEditFragment) =
    CustomFieldsContent(fragment = onCustomFieldSelected, list = customFields).Content()
