package dealfields

import android.app.Activity
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.config.CustomFieldsNavigator
import app.customfield2.CustomField
import app.customfield2.CustomFieldType
import app.htmltext.JalvolorTextField
import app.navigation.AppNavigator
import app.router.screen.Screen
import cells.EditRowWithBottomSheetView
import com.jalvolor.base.presentation.currency.CurrencyActivity
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.deal.presentation.edit.DealEditViewModel
import com.jalvolor.uikit.compose.CustomFieldVisibility
import com.jalvolor.uikit.compose.ModalDataState
import com.jalvolor.uikit.compose.ModalScreenState
import com.jalvolor.uikit.compose.ModalSheetHolder
import com.jalvolor.uikit.compose.SheetHolder
import deal.edit.composables.DealEditBottomSheetView
import deal.edit.composables.DealOwner
import deal.edit.composables.DealPipeline
import deal.edit.composables.DealVisibleTo
import deal.edit.composables.Labels
import kotlinx.coroutines.flow.update
import router.args.CurrencyScreenArgs
import router.args.toDetailsModel
import strings.R

/*
 * The deal editor's default fields (DealEditCScreen lists them in this order), each reading the edited deal
 * (DealEditViewModel.observeDealState) and writing through the editor's setters. Rows that pick a value open
 * the picker whose result DealEditCScreen observes (person/organization linking, stage and label pickers,
 * the custom field editor for the close date, the currency list).
 */

private const val OPENED_FROM = "deal edit"

/** Where the custom field editor edits the expected close date (DealEditViewModel2 reads it by this key). */
private const val CLOSE_DATE_KEY = "expected_close_date"

@Composable
private fun DealRow(title: String, value: String?, enabled: Boolean, onClick: (() -> Unit)? = null) =
    EditRowWithBottomSheetView(
        title = title,
        value = value.orEmpty(),
        startPadding = 16,
        enabled = enabled,
        onClick = onClick?.takeIf { enabled },
    )

@Composable
fun DealTitleField(viewModel: DealEditViewModel, modifier: Modifier) {
    val deal by viewModel.observeDealState().collectAsState()
    JalvolorTextField(
        value = deal?.title.orEmpty(),
        onValueChange = { viewModel.setTitle(it) },
        modifier = modifier,
        label = stringResource(R.string.deal_title_hint),
    )
}

@Composable
fun PersonField(navigator: AppNavigator, viewModel: DealEditViewModel, enabled: Boolean) {
    val deal by viewModel.observeDealState().collectAsState()
    // The person linking screen (LinkingArgs "person") answers under "personResult".
    DealRow(stringResource(R.string.person_title), deal?.person?.name, enabled) { navigator.navigateToPersonLinking(OPENED_FROM) }
}

@Composable
fun OrganizationField(navigator: AppNavigator, viewModel: DealEditViewModel, enabled: Boolean) {
    val deal by viewModel.observeDealState().collectAsState()
    // The organization linking screen (LinkingArgs "org") answers under "orgResult".
    DealRow(stringResource(R.string.organization_title), deal?.organization?.name, enabled) {
        navigator.navigateToOrganizationLinking(OPENED_FROM)
    }
}

@Composable
fun CurrencyField(viewModel: DealEditViewModel, enabled: Boolean) {
    val deal by viewModel.observeDealState().collectAsState()
    val context = LocalContext.current
    val launcher = rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val code = result.data?.getStringExtra("CURRENCY_CODE")
        if (result.resultCode == Activity.RESULT_OK && code != null) {
            viewModel.onCurrencySelected(code, result.data?.getStringExtra("CURRENCY_TEXT").orEmpty())
        }
    }
    DealRow(stringResource(R.string.currency), deal?.currencyCode, enabled) {
        (context as? Activity)?.let { launcher.launch(CurrencyActivity.createIntent(it, CurrencyScreenArgs(deal?.currencyCode))) }
    }
}

@Composable
fun ValueField(viewModel: DealEditViewModel, enabled: Boolean) {
    val deal by viewModel.observeDealState().collectAsState()
    JalvolorTextField(
        value = deal?.value?.let { if (it % 1.0 == 0.0) it.toLong().toString() else it.toString() }.orEmpty(),
        onValueChange = { if (enabled) viewModel.setDealValue(it) },
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        label = stringResource(R.string.value),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
    )
}

/** The pipeline and stage rows (the pipeline selector answers under "pipelineCode", the stage picker under "StagePickerResult"). */
@Composable
fun StageField(navigator: AppNavigator, viewModel: DealEditViewModel, enabled: Boolean) =
    DealPipeline(navigator, viewModel, itemsPaddings = false)

@Composable
fun ProbabilityField(viewModel: DealEditViewModel, enabled: Boolean) {
    val deal by viewModel.observeDealState().collectAsState()
    JalvolorTextField(
        value = deal?.probability?.toString().orEmpty(),
        onValueChange = { if (enabled) viewModel.setProbability(it) },
        modifier = Modifier.fillMaxWidth().padding(horizontal = 16.dp),
        label = stringResource(R.string.probability),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Number),
    )
}

@Composable
fun CloseDateField(
    navigator: AppNavigator,
    viewModel: DealEditViewModel,
    customFieldsNavigator: CustomFieldsNavigator,
    enabled: Boolean,
) {
    val deal by viewModel.observeDealState().collectAsState()
    val title = stringResource(R.string.expected_close_date)
    DealRow(title, deal?.expectedCloseDate, enabled) {
        // Edited in the custom field editor as a date field; its result comes back to the navigator's field.
        val field = CustomField(key = CLOSE_DATE_KEY, name = title, value = deal?.expectedCloseDate, fieldType = CustomFieldType.DATE)
        navigator.navigateToCustomFieldDetails(field.toDetailsModel(deal?.localId))
        customFieldsNavigator.updateCustomField(field)
    }
}

/** The label names (the label picker answers with the chosen ids under "LabelPickerResult"). */
@Composable
fun LabelField(navigator: AppNavigator, viewModel: DealEditViewModel, enabled: Boolean) = Labels(navigator, viewModel, enabled)

/** The owner row; a tap opens the user picker. */
@Composable
fun OwnerField(navigator: AppNavigator, viewModel: DealEditViewModel, enabled: Boolean) = DealOwner(navigator, viewModel, enabled)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun VisibilityField(navigator: AppNavigator, viewModel: DealEditViewModel, sheetHolder: SheetHolder, enabled: Boolean) =
    DealVisibleTo(viewModel, ModalScreenState(sheetHolder.sheetState, sheetHolder.type), enabled)

@Composable
fun PhoneField(viewModel: DealEditViewModel, sheetHolder: SheetHolder, enabled: Boolean) {
    val deal by viewModel.observeDealState().collectAsState()
    val phone = deal?.person?.phones?.firstOrNull()?.value
    if (phone != null) {
        // A tap opens the call sheet (DealEditCScreen shows it while the flag is set).
        DealRow(stringResource(R.string.phone), phone, enabled) {
            sheetHolder.type.value = CustomFieldVisibility.CALL_CUSTOM
            viewModel.observeIsReadOnly().update { true }
        }
    }
}

/** The editor's sheet: the form the row that opened it set (the visible-to options or the deal's phone's call options). */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun CallSheetContent(
    viewModel: DealEditViewModel,
    navigator: AppNavigator,
    holder: ModalSheetHolder<CallSheetItem.PhoneCallOption>,
) = DealEditBottomSheetView(viewModel, navigator, ModalDataState(holder.sheetState, holder.type, holder.currentOption))
