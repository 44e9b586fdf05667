/*
 * Draws the deal's currency row and routes a tap to a currency picker whose result is written back
 * into DealEditViewModel. Three view-model flows are collected as Compose state. The row exists
 * only when hasOrganization() is true or the field's addVisibleFlag is true, and it is drawn only
 * when the deal is not read-only. A tap passes the launcher and the current code to
 * AppNavigator.pickCurrency, and the picker's result comes back through onCurrencyResultCallback.
 */
package deal.edit.composables

import android.content.Intent
import activityresult.ActivityResult
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import app.navigation.AppNavigator
import app.resources3.ResourceIds
import app.ui2.EditRowView
import com.jalvolor.deal.presentation.edit.DealEditViewModel
import resultcontract.IntentResultContract

@Composable
fun DealCurrency(
    composeNavigator: AppNavigator,
    viewModel: DealEditViewModel,
    fieldsEnabled: Boolean
) {
    val currencyField by viewModel.value.collectAsState()
    val currencyCode by viewModel.currencyCode.collectAsState()
    val readOnlyState by viewModel.observeIsReadOnly().collectAsState()
    val fieldState = currencyField

    if (viewModel.hasOrganization() || fieldState?.addVisibleFlag == true) {
        val handleCallResultBody: (ActivityResult) -> Unit =
            {
                onCurrencyResultCallback(viewModel, it)
            }
        // The launcher is registered whenever the outer condition holds, even while the row itself
        // is hidden as read-only.
        val activityLauncher = rememberLauncherForActivityResult(
            IntentResultContract(),
            onResult = (handleCallResultBody)
        )
        // The row is drawn only while observeIsReadOnly() emits false.
        if (!readOnlyState) {
            // A null currency code is shown as an empty value rather than left out.
            EditRowView(
                iconId = ResourceIds.currencyIcon,
                value = currencyCode ?: "",
                tag = 58,
                keyboardOptions2 = fieldsEnabled,
                callback = { navigateToCurrencyPicker(composeNavigator, activityLauncher, currencyCode) }
            )
        }
    }
}

private fun onCurrencyResultCallback(viewModel: DealEditViewModel, activityResult: ActivityResult) {
    // A result with no data or no CURRENCY_CODE extra changes nothing, while a missing
    // CURRENCY_TEXT is passed on as an empty string.
    val currencyCode = activityResult.data?.getStringExtra("CURRENCY_CODE")
    if (currencyCode != null) {
        val currencyText = activityResult.data?.getStringExtra("CURRENCY_TEXT") ?: ""
        viewModel.onCurrencySelected(currencyCode, currencyText)
    }
}

private fun navigateToCurrencyPicker(
    composeNavigator: AppNavigator,
    activityResult: ManagedActivityResultLauncher<Intent, ActivityResult>,
    currencyCode: String?
) {
    composeNavigator.pickCurrency(activityResult, currencyCode)
}
