/*
 * Renders one row of the call sheet's lazy list by choosing a composable from the CallSheetItem
 * subtype at the given index and wiring its click handler. Phone rows first keep only the callers
 * that report they can message or call that number; the cellular caller is passed through
 * unfiltered. Handlers are built inside remember keyed on their inputs, so recompositions with the
 * same navigator, callback and item reuse one instance.
 */
package com.jalvolor.base.presentation.view.callsheet

import android.content.Context
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import app.calling.CallerInterface
import app.navigation.AppNavigator

/**
 * context is used only for the canMessage and canCall checks.
 */
internal class ItemsIndexedContentLambda(
    private val items: List<CallSheetItem>,
    private val navigator: AppNavigator,
    private val onTriggerBottomSheet: (Boolean) -> Unit,
    private val callers: List<CallerInterface>,
    private val cellularCaller: CallerInterface,
    private val context: Context
) {
    @Composable
    operator fun invoke(scope: LazyItemScope, index: Int) {
        // An index outside the list throws here; an item that matches none of the branches renders
        // nothing.
        when (val item = items[index]) {
            is CallSheetItem.PersonOption -> {
                // This handler depends only on navigator, so it is kept across recompositions
                // while navigator is unchanged.
                CallerScreenTitle(
                    item = item,
                    openCaller = remember(navigator) { OpenCallSheetAction(navigator) }
                )
            }
            is CallSheetItem.PersonHeader -> TitleHeader(
                item
            )
            is CallSheetItem.PersonFooter -> TitleFooter(
                item
            )
            is CallSheetItem.EmailOption -> BottomSheetOption(
                item = item,
                showCallPopup = true,
                onChoose = remember(onTriggerBottomSheet, navigator, item) {
                    DismissAndCallCellularAction(
                        onTriggerBottomSheet = onTriggerBottomSheet,
                        navigator = navigator,
                        contact = item
                    )
                }
            )
            is CallSheetItem.PhoneOption -> {
                // Filtering runs again on every recomposition of this row, because it is not
                // wrapped in remember.
                val phoneCallers = callers.filter { caller -> caller.canMessage(context, item.phone.number) }
                ShowPhoneMessagingOptions(
                    item = item,
                    callers = phoneCallers,
                    cellularCaller = cellularCaller,
                    onTriggerCaller = remember(onTriggerBottomSheet, navigator, item) {
                        DismissAndCallCallerAction(
                            onTriggerBottomSheet = onTriggerBottomSheet,
                            navigator = navigator,
                            contact = item
                        )
                    }
                )
            }
            is CallSheetItem.PhoneCallOption -> {
                // Same filtering as the messaging branch, but it checks canCall.
                val phoneCallers = callers.filter { caller -> caller.canCall(context, item.phone.number) }
                ShowPhoneCallOptions(
                    item = item,
                    callers = phoneCallers,
                    cellularCaller = cellularCaller,
                    onTriggerCaller = remember(onTriggerBottomSheet, navigator, item) {
                        DismissAndCallOptionAction(
                            onTriggerBottomSheet = onTriggerBottomSheet,
                            navigator = navigator,
                            contact = item
                        )
                    }
                )
            }
        }
    }
}
