package com.jalvolor.commonfeatures.linkingview

import android.content.Intent
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.result.ActivityResult
import androidx.compose.foundation.clickable
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import app.navigation.AppNavigator
import com.jalvolor.uikit.compose.QuickAction
import com.jalvolor.uikit.compose.QuickAddButton
import router.args.LeadEditInitArgs

/**
 * One button of the linking screen's add sheet: adding a deal goes through the view model, adding
 * a lead opens the lead editor for a result; either click then hides the sheet.
 */
@Composable
fun QuickActionItem(
    item: QuickAction,
    navigator: AppNavigator,
    leadLauncher: ManagedActivityResultLauncher<Intent, ActivityResult>,
    onEvent: (LinkingViewAction) -> Unit,
) {
    QuickAddButton(
        title = stringResource(item.data.title),
        icon = item.data.icon,
        isBeta = item.data.isBeta,
        isEnabled = item.data.isEnabled,
        isVisible = item.data.isVisible,
        modifier = Modifier.clickable(enabled = item.data.isEnabled) {
            when (item) {
                is QuickAction.AddDeal -> onEvent(LinkingViewAction.CreateNewDeal)
                is QuickAction.AddLead -> navigator.navigateToLeadEditForResult(
                    LeadEditInitArgs(openedFromContext = "lead linking"),
                    leadLauncher,
                )
                else -> Unit
            }
            onEvent(LinkingViewAction.ShowDealLeadBottomSheet(false))
        },
    )
}
