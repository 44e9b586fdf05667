/*
 * Picks which deal-edit bottom sheet to show from the modal state's UI state. VISIBLE_TO hands off
 * to visibleToBottomSheet, and CALL_CUSTOM builds a call and message sheet from items supplied by
 * the view model. Any other state draws nothing.
 */
package deal.edit.composables

import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.LocalContext
import app.navigation.AppNavigator
import com.jalvolor.base.presentation.view.callsheet.CallMessageBottomSheet
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.deal.presentation.edit.DealEditViewModel
import com.jalvolor.uikit.compose.CustomFieldVisibility
import com.jalvolor.uikit.compose.ModalDataState
import kotlinx.coroutines.flow.update

@Composable
fun DealEditBottomSheetView(
    viewModel: DealEditViewModel,
    navigator: AppNavigator,
    pdBottomSheetState: ModalDataState<CallSheetItem.PhoneCallOption>
) {
    // The context is read here during composition because LocalContext is only readable in a
    // composable scope, and both item builders below need it.
    val localContext = LocalContext.current
    when (pdBottomSheetState.getUIState().value) {
        CustomFieldVisibility.VISIBLE_TO -> {
            visibleToBottomSheet(viewModel)
        }

        CustomFieldVisibility.CALL_CUSTOM -> {
            // The contact list is built from the PhoneCallOption held in the modal state's data,
            // so it follows whatever data the modal carries.
            val callSheetItems =
                viewModel.buildCallSheetItems(localContext, pdBottomSheetState.getData().value)
            val menuItems = viewModel.buildMenuItems(localContext)

            CallMessageBottomSheet(
                contacts = callSheetItems,
                navigator = navigator,
                callers = menuItems,
                cellularCaller = viewModel.getCaller(),
                // The sheet's flag is applied, so the sheet can hide itself after an action
                onTriggerBottomSheet = { visible -> viewModel.observeIsReadOnly().update { visible } }
            )
        }

        else -> {
        }
    }
}
