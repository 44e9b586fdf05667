/*
 * Renders one row of the modal sheet's lazy list. It picks a show function and a click action from
 * the item's subtype and reports the choice through onOptionSelect instead of acting directly.
 * Phone call and phone message rows get callers filtered by canCall or canMessage and the fixed
 * cellularCaller. Those rows, like email rows, get a launch action built with the coroutine scope
 * and sheet state. Person rows get a SelectOptionAction built without either, and header and
 * footer rows only show a title. Every action receives the row's item as sourceItem.
 */
package com.jalvolor.base.presentation.view.callsheet

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import app.calling.CallerInterface
import kotlinx.coroutines.CoroutineScope

/**
 * A content of the lazy column that will be shown in the modal sheet
 */
internal class CallSheetItemsContent(
    private val items: List<CallSheetItem>,
    private val onOptionSelect: (caller: CallerInterface?, sourceItem: Any?) -> Unit,
    private val coroutineScope: CoroutineScope,
    private val modalSheetState: SheetState,
    private val callers: List<CallerInterface>,
    private val cellularCaller: CallerInterface,
    private val context: Context,
) : @Composable LazyItemScope.(Int) -> Unit {

    @Composable
    override operator fun invoke(scope: LazyItemScope, index: Int) {
        // Same precondition as the bottom-sheet variant: index must be within items, or the lookup
        // throws.
        when (val item = items[index]) {
            is CallSheetItem.PhoneCallOption -> {
                val availableCallers = callers.filter { it.canCall(context, item.phone.value) }
                // Using also hands the newly built action straight into the show call; a new
                // action is created on every recomposition of the row.
                LaunchCallerDismissAction(
                    coroutineScope = coroutineScope,
                    modalSheetState = modalSheetState,
                    onOptionSelect = onOptionSelect,
                    sourceItem = item,
                ).also { action ->
                    showAllCallingOptions(item, availableCallers, cellularCaller, action)
                }
            }

            is CallSheetItem.EmailOption -> {
                LaunchSelectOptionAction(
                    coroutineScope = coroutineScope,
                    modalSheetState = modalSheetState,
                    onOptionSelect = onOptionSelect,
                    sourceItem = item,
                ).also { action ->
                    showEmailOption(item, dismissOnClick = true, action)
                }
            }

            is CallSheetItem.PhoneOption -> {
                val availableCallers = callers.filter { it.canMessage(context, item.phone.value) }
                LaunchCallerOptionAction(
                    coroutineScope = coroutineScope,
                    modalSheetState = modalSheetState,
                    onOptionSelect = onOptionSelect,
                    sourceItem = item,
                ).also { action ->
                    showAllMessagingOptions(item, availableCallers, cellularCaller, action)
                }
            }

            is CallSheetItem.PersonFooter -> {
                showMessageToTitleItem(item)
            }

            is CallSheetItem.PersonHeader -> {
                showMailToTitleItem(item)
            }

            is CallSheetItem.PersonOption -> {
                val action = SelectOptionAction(
                    onOptionSelect = onOptionSelect,
                    sourceItem = item,
                )
                showCallToTitleItem(item, action)
            }
        }
    }
}
