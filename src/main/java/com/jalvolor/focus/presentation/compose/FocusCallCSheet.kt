/*
 * Renders two modal bottom sheets for the focus screen and reports each user choice through an
 * onEvent callback that takes FocusAction values. CallBottomSheet shows call options for a loaded
 * call-sheet state, renders nothing when no cellular option is set, and sends BottomSheetClosed on
 * dismissal. QuickActionSheet builds a fixed list of six quick actions, shows them in a lazy
 * column and, on a tap, sends the chosen action followed by AddLeadClicked. Its dismiss callback
 * also sends AddLeadClicked.
 */
package com.jalvolor.focus.presentation.compose

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.RectangleShape
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import app.resources3.ResourceIds
import com.jalvolor.base.presentation.view.callsheet.CallMessageBottomSheetWithModalState
import com.jalvolor.focus.presentation.viewmodel.CallSheetState
import com.jalvolor.focus.presentation.viewmodel.FocusAction
import com.jalvolor.focus.presentation.viewmodel.FocusUiState
import com.jalvolor.uikit.compose.QuickAction
import com.jalvolor.uikit.compose.QuickActionParams
import com.jalvolor.uikit.compose.QuickAddButton
import com.jalvolor.uikit.compose.components.dialog.JalvolorModalBottomSheet
import app.theme.Icons
import theme2.ComposeTheme

@Suppress("LongParameterList")
@Composable
fun CallBottomSheet(
    sheetData: CallSheetState.Loaded,
    onEvent: (FocusAction) -> Unit,
) {
    // Nothing to show until the cellular option is known
    val cellular = sheetData.cellular ?: return
    // The same sheet state goes to both the outer sheet and the inner call content, so both act on
    // one modal instance.
    val sheetState = rememberModalBottomSheetState()
    // The context is needed because callers is a function of Context, which is resolved below.
    val context = LocalContext.current

    JalvolorModalBottomSheet(
        sheetState = sheetState,
        shape = RectangleShape,
        containerColor = ComposeTheme.colors.background,
        contentColor = ComposeTheme.colors.onBackground,
        onDismissRequest = { onEvent(FocusAction.BottomSheetClosed) },
    ) {
        // Callers are resolved again on every recomposition. Picking an option only sends
        // CallOptionSelected with the contact and option, and closing the sheet is left to the
        // receiver of that event.
        CallMessageBottomSheetWithModalState(
            contacts = sheetData.contacts,
            sheetState = sheetState,
            callers = sheetData.callers.invoke(context),
            cellular = cellular,
            onCallOptionSelected = { contact, callOption -> onEvent(FocusAction.CallOptionSelected(contact, callOption)) },
        )
    }
}

@Composable
fun QuickActionSheet(
    state: FocusUiState,
    onEvent: (FocusAction) -> Unit
) {
    // The list is rebuilt on every recomposition in this fixed order: scanner, activity, deal,
    // lead, person, organization. All six are enabled and not beta. Scanner and activity are
    // always visible, and the other four follow the permission flags in state.
    val quickActionList = buildList {
        this.add(
            QuickAction.StartScanner(
                QuickActionParams(
                    title = ResourceIds.scan_business_card,
                    icon = Icons.ic_scanner,
                    beta = false,
                    enabled = true,
                    visible = true,
                ),
            ),
        )
        this.add(
            QuickAction.AddActivity(
                QuickActionParams(
                    title = ResourceIds.add_activity,
                    icon = Icons.ic_activity,
                    beta = false,
                    enabled = true,
                    visible = true,
                ),
            ),
        )
        this.add(
            QuickAction.AddDeal(QuickActionParams(
                title = ResourceIds.sliding_panel_menu_lead,
                icon = Icons.ic_deal,
                beta = false,
                enabled = true,
                visible = state.canAddDeal
            ))
        )
        this.add(
            QuickAction.AddLead(QuickActionParams(
                title = ResourceIds.sliding_panel_menu_new_lead,
                icon = Icons.ic_lead,
                beta = false,
                enabled = true,
                visible = state.canAddLead
            ))
        )
        this.add(
            QuickAction.AddPerson(
                QuickActionParams(
                    title = ResourceIds.add_person,
                    icon = Icons.ic_person,
                    beta = false,
                    enabled = true,
                    visible = state.canAddPerson
                )
            )
        )
        this.add(
            QuickAction.AddOrganization(
                QuickActionParams(
                    title = ResourceIds.sliding_panel_menu_organization,
                    icon = Icons.ic_organization,
                    beta = false,
                    enabled = true,
                    visible = state.canAddOrganization
                )
            )
        )
    }

    val sheetState = rememberModalBottomSheetState()
    // Dismissing sends AddLeadClicked, the same action sent after each tap.
    JalvolorModalBottomSheet(
        sheetState = sheetState,
        shape = RectangleShape,
        containerColor = ComposeTheme.colors.background,
        contentColor = ComposeTheme.colors.onBackground,
        onDismissRequest = { onEvent(FocusAction.AddLeadClicked) }
    ) {
        LazyColumn(modifier = Modifier.padding(vertical = 4.dp)) {
            items(quickActionList.size) {
                // Destructuring binds by position, so these names depend on the component order of
                // the params. Three of them are Booleans, so a reordering would still compile but
                // swap flags.
                val (title, icon, beta, enabled, visible) = quickActionList[it].params
                QuickAddButton(
                    title = stringResource(id = title),
                    icon = icon,
                    beta = beta,
                    enabled = enabled,
                    visible = visible,
                    modifier = Modifier.weight(1f).clickable(enabled = enabled) {
                        // The chosen action is sent before AddLeadClicked, so a handler receives
                        // the selection first.
                        onEvent(FocusAction.QuickActionClicked(quickActionList[it]))
                        onEvent(FocusAction.AddLeadClicked)
                    }
                )
            }
        }
    }

}
