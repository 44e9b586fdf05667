/*
 * Renders one quick-action button of the Add bottom sheet and turns its click into a
 * PersonDetailAction. The item at the given index supplies the title, icon, and the highlight,
 * enabled and lock flags. On click, the handler checks the item's subtype, sends the matching
 * action, and then always sends DismissBottomSheet, so the sheet closes after any choice. The
 * enabled flag also gates the clickable, so a disabled item sends nothing at all.
 */
package com.jalvolor.person.presentation.details

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.jalvolor.person.presentation.details.viewmodel.PersonDetailAction
import com.jalvolor.uikit.compose.QuickAction
import com.jalvolor.uikit.compose.QuickAddButton

/**
 * Item content for the Add bottom sheet LazyColumn.
 */
private class AddBottomSheetItemContent(
    private val items: List<QuickAction>,
    private val columnScope: ColumnScope,
    private val onEvent: (PersonDetailAction) -> Unit,
) {
    @Composable
    fun LazyItemScope.invoke(index: Int) {
        // index must be within items. The params are read here on each composition, and the click
        // handler reads items[index] again at tap time.
        val item = items[index].params
        // The weight comes from the captured ColumnScope, because LazyItemScope itself offers no
        // weight modifier.
        QuickAddButton(
            stringResource(item.titleRes),
            item.iconRes,
            item.isHighlighted,
            item.isEnabled,
            item.showEnrichmentLock,
            with(columnScope) { Modifier.weight(1f) }
                .clickable(
                    enabled = item.isEnabled,
                    onClick = {
                        when {
                            // The branches are checked in order and the first matching subtype
                            // wins. A QuickAction of any other subtype matches none of them, so
                            // only the dismiss below is sent. For example, an AddNote item sends
                            // AddNoteClicked and then DismissBottomSheet, while an AddPhoto item
                            // sends TakePhotoClicked and then DismissBottomSheet.
                            items[index] is QuickAction.AddPhoto -> {
                                onEvent(
                                    PersonDetailAction.TakePhotoClicked,
                                )
                            }

                            items[index] is QuickAction.AddFile -> {
                                onEvent(
                                    PersonDetailAction.AttachFileClicked,
                                )
                            }

                            items[index] is QuickAction.AddActivity -> {
                                onEvent(
                                    PersonDetailAction.ScheduleActivityClicked,
                                )
                            }

                            items[index] is QuickAction.AddDeal -> {
                                onEvent(
                                    PersonDetailAction.AddDealClicked,
                                )
                            }

                            items[index] is QuickAction.AddLead -> {
                                onEvent(
                                    PersonDetailAction.AddLeadClicked,
                                )
                            }

                            items[index] is QuickAction.AddNote -> {
                                onEvent(
                                    PersonDetailAction.AddNoteClicked,
                                )
                            }

                            items[index] is QuickAction.AddAudioNote -> {
                                onEvent(
                                    PersonDetailAction.RecordAudioClicked,
                                )
                            }
                        }
                        onEvent(PersonDetailAction.DismissBottomSheet)
                    },
                ),
        )
    }
}
