/*
 * Renders a Compose screen that collects the deal, person and organization fields a step requires,
 * all driven by one RequiredFieldUIState read from a StateFlow. requiredFieldsScreen wires up
 * navigation: it registers a currency activity launcher and four one-shot navigation result
 * callbacks, each of which forwards its result to the view model as a RequiredFieldAction. It then
 * passes the state flow and handleEvent to requiredFieldsContent, which lays out a toolbar, a
 * LazyColumn of sections, a continue button and warning dialogs. Clicks are turned into
 * RequiredFieldAction values, while the deal value field writes straight into the deal object held
 * in state.
 */
package com.jalvolor.commonfeatures.requiredfields

import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.HorizontalDivider
import androidx.compose.material3.Icon
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.livedata.observeAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import app.ui.warning.WarningBanner
import buttons.BottomActionButton
import com.jalvolor.base.presentation.view.googleplaces.GooglePlacesAddressEdit
import com.jalvolor.base.presentation.view.googleplaces.PlacesSearchViewModel
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.uikit.compose.components.communication.CommunicationRow
import com.jalvolor.uikit.compose.getOnceResultCallBack
import com.jalvolor.util.formatter.LocaleNumberFormatter
import model.communication.LabelType as CommunicationLabel
import model.communication.Email
import model.communication.PhoneNumber
import app.models.organization.Organization
import app.models.organization.Person
import app.customfield2.CustomField
import app.customfield2.CustomFieldType
import app.relativedate.DateFormatter as DateFormats
import theme2.ComposeTheme as AppTheme
import dialogs.titledAlertDialog
import com.jalvolor.R as DrawablesR
import app.ui.list.FieldItem
import app.ui.list.LabelRow
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import linking.LinkedEntityRow
import router.args.CustomFieldResultsArgs
import router.args.IdListResult as LabelPickerResultArgs
import router.args.LinkingResultArgs
import app.navigation.AppNavigator
import app.navigation.NavigationHandler as handleNavigation
import java.text.DecimalFormatSymbols
import kotlinx.coroutines.launch
import app.dialer.DecimalKeyListener
import pickers.PickerRow
import strings.R
import app.htmltext.NumberTextField
import textfields.RequiredTextField
import app.ui.toolbar.CenteredToolbar

/**
 * Top-level flag shared by renderDealValueView and onValueChanged and read for the value field's
 * error display. Before the first edit it follows the deal's stored value; after an edit it
 * follows the raw text length. It is a plain var and not Compose state, so changing it does not by
 * itself cause recomposition.
 */
private var isValueEmpty = true

/**
 * Shows only the labels already on the organization, and only when the state holds a label field.
 * An option is kept when its id, converted with toLong, is in the organization's labelIds. For
 * example, options with ids 3 and 7 and labelIds [7] leave just option 7. A null id, a null
 * organization or null labelIds drops the option. Null options give LabelRow a null list.
 */
@Composable
private fun renderOrganizationLabels(uiState: RequiredFieldUIState, onEvent: (RequiredFieldAction) -> Unit) {
    val field = uiState.organizationFields.labelField.value
    if (field != null) {
        val entity = uiState.organizationFields.org.value
        val ids = entity?.labelIds
        val labelOptions = field.options?.filter {
            val id = it.id
            id?.let { ids?.contains(it.toLong()) } == true
        }
        LabelRow(
            list = labelOptions,
            onClick = { emitOrgLabelSelection(onEvent, ids) },
            isEnabled = !field.isReadOnly,
        )
    }
}

/**
 * Converts the organization's Long label ids to strings and sends them with the ORG entity type,
 * so [7, 12] becomes ["7", "12"]. A null list is sent as an empty list.
 */
private fun emitOrgLabelSelection(
    onEvent: (RequiredFieldAction) -> Unit,
    ids: List<Long>?,
) {
    val strings = ids?.map { id -> id.toString() } ?: emptyList<String>()
    onEvent(RequiredFieldAction.EntityTypeSelected(AnalyticsEntityType.ORG, strings))
}

/**
 * Rendered only when the person email field exists. Labels for the row come from the email_labels
 * string array, and editing is disabled for read-only fields.
 */
@Composable
private fun renderPersonEmailField(uiState: RequiredFieldUIState) {
    val context = LocalContext.current
    val primaryLabel = CommunicationLabel.WORK.label
    val emailField = uiState.personFields.emailField.value
    if (emailField != null) {
        val contact = uiState.personFields.person.value
        // firstOrNull() is null for both a null and an empty list. In either case a single blank
        // WORK-labelled Email is written into the person object during composition, so the row
        // below has a medium to show. When the person itself is null nothing is written and the
        // row receives null.
        if (contact?.emails?.firstOrNull() == null) {
            uiState.personFields.person.value?.emails = listOf(Email("", primaryLabel))
        }
        Spacer(Modifier.height(8.dp))
        val mediumValue = uiState.personFields.person.value?.emails?.firstOrNull()
        CommunicationRow(
            medium = mediumValue,
            isPrimary = true,
            listener = null,
            labels = context.resources?.getStringArray(R.array.email_labels)
                ?.toList(),
            enabled = !emailField.isReadOnly,
        )
        Spacer(Modifier.height(8.dp))
    }
}

/**
 * Builds the stage sentence and bolds the first place where the label appears in it. If the
 * formatted text were "Move to Won" with label "Won", indexOf gives 8 and the bold range is 8
 * until 11.
 */
@Composable
private fun buildDealStageText(label: String): AnnotatedString {
    val full = stringResource(R.string.required_fields_stage_text, label)
    val start = full.indexOf(label)
    return AnnotatedString(
        full,
        listOf(
            AnnotatedString.Range(
                SpanStyle(fontWeight = FontWeight.Bold),
                start,
                start + label.length,
            ),
        ),
    )
}

/**
 * The person section header appears only when the person part has empty fields and dealLocalId is
 * set. Without a dealLocalId nothing is drawn, even when person fields are empty.
 */
@Composable
private fun renderPersonHeader(uiState: RequiredFieldUIState) {
    if (uiState.personFields.hasEmptyFields.value && uiState.dealLocalId != null) {
        Spacer(
            Modifier
                .height(16.dp)
                .fillMaxWidth()
                .background(AppTheme.colors.sectionBackground),
        )
        titleRow(DrawablesR.drawable.ic_person, R.string.person_section_title)
    }
}

/**
 * Same filtering as the organization labels, applied to the person: option ids are converted with
 * toLong and matched against the person's Long labelIds. A null person or null labelIds leaves no
 * option selected.
 */
@Composable
private fun renderPersonLabels(uiState: RequiredFieldUIState, onEvent: (RequiredFieldAction) -> Unit) {
    val field = uiState.personFields.labelField.value
    if (field != null) {
        val entity = uiState.personFields.person.value
        val ids = entity?.labelIds
        val labelOptions = field.options?.filter {
            val id = it.id
            id?.let { ids?.contains(it.toLong()) } == true
        }
        LabelRow(
            list = labelOptions,
            onClick = { emitPersonLabelSelection(onEvent, ids) },
            isEnabled = !field.isReadOnly,
        )
    }
}

/**
 * Sends the person's label ids as strings with the PERSON entity type; a null list becomes an
 * empty list.
 */
private fun emitPersonLabelSelection(
    onEvent: (RequiredFieldAction) -> Unit,
    ids: List<Long>?,
) {
    val strings = ids?.map { id -> id.toString() } ?: emptyList<String>()
    onEvent(RequiredFieldAction.EntityTypeSelected(AnalyticsEntityType.PERSON, strings))
}

/**
 * Row for the organization linked to the person, shown only when that field exists. The third
 * argument is true only when an organization is set and not deleted, while its name is passed
 * either way. Required status and the warning flag come from the state.
 */
@Composable
private fun renderPersonLinkedViews(uiState: RequiredFieldUIState, onEvent: (RequiredFieldAction) -> Unit) {
    val field = uiState.personFields.linkedOrganizationField.value
    if (field != null) {
        val entity = uiState.personFields.person.value?.organization
        LinkedEntityRow(
            false,
            entity?.name,
            entity != null && !entity.isDeleted(),
            field.isReadOnly,
            uiState.isRequired(field),
            uiState.shouldShowRequiredWarning.value,
            true,
            onClick = { emitLinkedEntitySelection(onEvent, entity) },
            onClearClick = { emitLinkedEntityCleared(onEvent) },
        )
        Spacer(Modifier.height(8.dp))
    }
}

/**
 * Sends the currently linked organization's id, or null when none is linked, as
 * OrganizationFields.
 */
private fun emitLinkedEntitySelection(
    onEvent: (RequiredFieldAction) -> Unit,
    entity: Organization?,
) {
    onEvent(RequiredFieldAction.OrganizationFields(entity?.id))
}

/**
 * Clearing reuses OrganizationFields with a null id.
 */
private fun emitLinkedEntityCleared(onEvent: (RequiredFieldAction) -> Unit) {
    onEvent(RequiredFieldAction.OrganizationFields(null))
}

/**
 * Rendered only when the person phone field exists. Labels come from the phone_labels string
 * array. Here the top spacer is drawn before the phone list is seeded, which is the reverse of the
 * order in the email row.
 */
@Composable
private fun renderPersonPhoneField(uiState: RequiredFieldUIState) {
    val context = LocalContext.current
    val primaryLabel = CommunicationLabel.WORK.label
    val phoneField = uiState.personFields.phoneField.value
    if (phoneField != null) {
        Spacer(Modifier.height(8.dp))
        val contact = uiState.personFields.person.value
        // A null or empty phone list gets one blank WORK-labelled PhoneNumber written into the
        // person, so the row has a medium. A null person is left untouched and the row receives
        // null.
        if (contact?.phones?.firstOrNull() == null) {
            uiState.personFields.person.value?.phones = listOf(PhoneNumber("", primaryLabel))
        }
        val mediumValue = uiState.personFields.person.value?.phones?.firstOrNull()
        CommunicationRow(
            medium = mediumValue,
            isPrimary = true,
            listener = null,
            labels = context.resources?.getStringArray(R.array.phone_labels)
                ?.toList(),
            enabled = !phoneField.isReadOnly,
        )
        Spacer(Modifier.height(8.dp))
    }
}

/**
 * Connects the screen to navigation and results. The currency launcher goes into a map under
 * "PICK_CURRENCY", which handleNavigation receives together with viewModel.events. Its result goes
 * through onCurrencyPickerResult. The getOnceResultCallBack calls listen for results stored under
 * customFieldResult, LabelPickerResult, orgResult and personResult and forward each one to the
 * view model. When navController is null, none of the four callbacks are registered.
 */
@Composable
fun requiredFieldsScreen(
    navigator: AppNavigator,
    viewModel: RequiredFieldsViewModel,
    placesViewModel: PlacesSearchViewModel,
) {
    val currencyLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult(),
        onResult = { onCurrencyPickerResult(viewModel, it) },
    )
    val launchers = mapOf("PICK_CURRENCY" to currencyLauncher)
    handleNavigation(navigator, viewModel.events, launchers)

    navigator.navController?.getOnceResultCallBack<CustomFieldResultsArgs>("customFieldResult") {
        onCustomFieldResult(viewModel, it)
    }

    navigator.navController?.getOnceResultCallBack<LabelPickerResultArgs>("LabelPickerResult") {
        onLabelPickerResult(viewModel, it)
    }

    navigator.navController?.getOnceResultCallBack<LinkingResultArgs>("orgResult") {
        onOrganizationResult(viewModel, it)
    }

    navigator.navController?.getOnceResultCallBack<LinkingResultArgs>("personResult") {
        onPersonResult(viewModel, it)
    }

    requiredFieldsContent(
        uiStateFlow = viewModel.uiState,
        onEvent = viewModel::handleEvent,
        placesViewModel = placesViewModel,
    )
}

/**
 * Lays out the screen from the collected state. Back press and the toolbar action both go through
 * onEventOnToggle, so they act alike. When isCompleted is true, the toolbar switches to the
 * completed title and icon and the continue button is hidden. listState is shared with
 * onContinueClick so that it can scroll the list, and the remembered coroutine scope runs that
 * scroll because animateScrollToItem suspends.
 */
@Composable
fun requiredFieldsContent(
    uiStateFlow: StateFlow<RequiredFieldUIState>,
    onEvent: (RequiredFieldAction) -> Unit,
    placesViewModel: PlacesSearchViewModel,
) {
    val listState = rememberLazyListState()
    val coroutineScope = rememberCoroutineScope()
    // The State object itself, not its value, is handed to the callbacks below. Each callback
    // therefore reads the latest state when it runs, not the state captured at composition.
    val state = uiStateFlow.collectAsState()
    BackHandler { onEventOnToggle(state, onEvent) }
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .background(AppTheme.colors.screenBackground),
        topBar = {
            CenteredToolbar(
                titleRes = if (state.value.isCompleted) {
                    R.string.required_fields_title_completed
                } else {
                    R.string.required_fields_title
                },
                actionIcon = ImageVector.vectorResource(
                    if (state.value.isCompleted) {
                        DrawablesR.drawable.ic_nav_completed
                    } else {
                        DrawablesR.drawable.ic_nav_back
                    },
                ),
                onActionClick = { onEventOnToggle(state, onEvent) },
            )
        },
        containerColor = AppTheme.colors.sectionBackground,
    ) { paddingValues ->
        Box(Modifier.fillMaxSize()) {
            LazyColumn(
                modifier = Modifier
                    .background(AppTheme.colors.listBackground)
                    .fillMaxWidth()
                    .padding(paddingValues)
                    .scrollable(rememberScrollState(), Orientation.Vertical),
                state = listState,
            ) {
                requiredFieldsItems(state, onEvent, placesViewModel)
            }
            // The continue button floats over the bottom of the list and exists only before
            // completion.
            if (!state.value.isCompleted) {
                Box(
                    Modifier
                        .align(Alignment.BottomCenter)
                        .padding(bottom = 16.dp),
                ) {
                    BottomActionButton(
                        onClick = { onContinueClick(onEvent, coroutineScope, state, listState) },
                        text = stringResource(R.string.required_fields_continue),
                    )
                }
            }
        }
    }
    // Dialogs are composed after the Scaffold from the current state value on every recomposition.
    warningDialogViews(state.value, onEvent)
}

/**
 * Adds list items in a fixed order: eight deal rows, deal custom fields, five person rows, person
 * custom fields, three organization rows, organization custom fields, then a spacer. Each helper
 * call adds exactly one item even when it draws nothing, so the first deal custom field is always
 * item 8. onContinueClick scrolls to indexOfFirstUnfilledRequiredField as an item index, so that
 * index must be counted against this exact layout.
 */
private fun LazyListScope.requiredFieldsItems(
    state: State<RequiredFieldUIState>,
    onEvent: (RequiredFieldAction) -> Unit,
    placesViewModel: PlacesSearchViewModel,
) {
    item { dealHelperText(state.value) }
    item { renderDealReadOnlyWarning(state.value) }
    item { renderDealValueView(state.value, onEvent) }
    item { renderDealOrganizationView(state.value, onEvent) }
    item { renderDealPersonView(state.value, onEvent) }
    item { dealCloseDateField(state.value, onEvent) }
    item { renderDealProbabilityField(state.value, onEvent) }
    item { renderDealLabelField(state.value, onEvent) }

    // One item is added per custom field, read from the current state when the list content is
    // built.
    val fields = state.value.dealFields.customFields.value
    fields.forEachIndexed { index, field ->
        item { ClickableFieldItem(index, field, onEvent, state.value) }
    }
    item { renderPersonHeader(state.value) }
    item { renderPersonLinkedViews(state.value, onEvent) }
    item { renderPersonLabels(state.value, onEvent) }
    item { renderPersonPhoneField(state.value) }
    item { renderPersonEmailField(state.value) }

    val optionFields = state.value.personFields.customFields.value
    optionFields.forEachIndexed { index, field ->
        item { RequiredFieldsDividedTextItem(index, field, onEvent, state.value) }
    }

    item { renderOrganizationHeader(state.value) }
    item { renderOrganizationLabels(state.value, onEvent) }
    item { renderOrganizationAddressFields(state.value, onEvent, placesViewModel) }

    val textFields = state.value.organizationFields.customFields.value
    textFields.forEachIndexed { index, field ->
        item { RequiredFieldsTextItem(index, field, onEvent, state.value) }
    }
    // The trailing 80dp spacer lets the last rows scroll clear of the floating continue button.
    item { Spacer(Modifier.height(80.dp)) }
}

/**
 * Handles back press and the toolbar action. A completed screen sends OptionToggled(true);
 * otherwise OptionSet(true) is sent.
 */
private fun onEventOnToggle(
    state: State<RequiredFieldUIState>,
    onEvent: (RequiredFieldAction) -> Unit,
) {
    if (state.value.isCompleted) {
        onEvent(RequiredFieldAction.OptionToggled(true))
    } else {
        onEvent(RequiredFieldAction.OptionSet(true))
    }
}

// Scrolls to the first missing required field, if there is one.
private fun onContinueClick(
    onEvent: (RequiredFieldAction) -> Unit,
    coroutineScope: CoroutineScope,
    state: State<RequiredFieldUIState>,
    listState: LazyListState,
) {
    // With no unfilled field, continuing sends OptionToggled(true), the same action as back on a
    // completed screen. Otherwise the scroll is launched and OptionChanged(true) is sent at once,
    // without waiting for the animation to end.
    val index = state.value.indexOfFirstUnfilledRequiredField.value
    if (index == null) {
        onEvent(RequiredFieldAction.OptionToggled(true))
    } else {
        // The index is a LazyColumn item index from requiredFieldsItems; for example, 8 lands on
        // the first deal custom field.
        coroutineScope.launch { listState.animateScrollToItem(index) }
        onEvent(RequiredFieldAction.OptionChanged(true))
    }
}

/**
 * A result stored under personResult is forwarded as UpdateResult.
 */
private fun onPersonResult(
    viewModel: RequiredFieldsViewModel,
    result: LinkingResultArgs,
) {
    viewModel.handleEvent(RequiredFieldAction.UpdateResult(result))
}

/**
 * Currency picker row drawn under the deal value. The shown text comes from currencyText in state,
 * or an empty string when it is unset. A click sends the deal's current currency code, which is
 * null when there is no deal or no code.
 */
@Composable
fun dealCurrency(
    uiState: RequiredFieldUIState,
    onEvent: (RequiredFieldAction) -> Unit,
) {
    val deal = uiState.dealFields.deal.value
    val currencyCode = deal?.currencyCode
    val currencyText = uiState.dealFields.currencyText.value ?: ""
    PickerRow(
        R.string.currency,
        currencyText,
        58,
        onClick = {
            emitCurrencySelected(onEvent, currencyCode)
        },
    )
}

/**
 * Wraps the current currency code, which may be null, in a DealCurrency action.
 */
private fun emitCurrencySelected(
    onEvent: (RequiredFieldAction) -> Unit,
    currencyCode: String?,
) {
    onEvent(RequiredFieldAction.DealCurrency(currencyCode))
}

/**
 * Reads the picked currency from the CURRENCY_CODE and CURRENCY_TEXT extras of the returned
 * intent. A result without data or without a code sends nothing. A missing text alone is sent as
 * an empty string together with the code.
 */
private fun onCurrencyPickerResult(
    viewModel: RequiredFieldsViewModel,
    result: ActivityResult,
) {
    val data = result.data
    if (data != null) {
        val currencyCode = data.getStringExtra("CURRENCY_CODE")
        if (currencyCode != null) {
            val currencyText = result.data?.getStringExtra("CURRENCY_TEXT") ?: ""
            viewModel.handleEvent(RequiredFieldAction.CurrencyChanged(currencyCode, currencyText))
        }
    }
}

/**
 * Shows the deal's expected close date by parsing the stored string with the local date format and
 * then formatting it as a full date. A missing date leaves the subtitle null and is the empty flag
 * passed to showError. A click sends FieldSelected with this field, and the divider appears only
 * for editable fields.
 */
@Composable
private fun dealCloseDateField(
    uiState: RequiredFieldUIState,
    onEvent: (RequiredFieldAction) -> Unit,
) {
    val field = uiState.dealFields.expectedCloseDateField.value
    if (field != null) {
        val deal = uiState.dealFields.deal.value
        val dateStr = deal?.expectedCloseDate
        val date = dateStr?.let { DateFormats.localDateFormat.parse(it) }
        FieldItem(
            title = stringResource(R.string.expected_close_date),
            subtitle = date?.let { uiState.localeHelper.formatFullDate(it) },
            icon = DrawablesR.drawable.ic_calendar,
            onClick = {
                onEvent(RequiredFieldAction.FieldSelected(field))
            },
            modifier = Modifier.padding(vertical = 8.dp),
            showError = uiState.showError(field, date == null),
            showDivider = !field.isReadOnly,
        )
    }
}

/**
 * A label picker result is forwarded as LookupResult.
 */
private fun onLabelPickerResult(
    viewModel: RequiredFieldsViewModel,
    result: LabelPickerResultArgs,
) {
    viewModel.handleEvent(RequiredFieldAction.LookupResult(result))
}

/**
 * A custom field result is forwarded as ValidationResult.
 */
private fun onCustomFieldResult(
    viewModel: RequiredFieldsViewModel,
    result: CustomFieldResultsArgs,
) {
    viewModel.handleEvent(RequiredFieldAction.ValidationResult(result))
}

/**
 * A result stored under orgResult is forwarded as CreateResult.
 */
private fun onOrganizationResult(
    viewModel: RequiredFieldsViewModel,
    result: LinkingResultArgs,
) {
    viewModel.handleEvent(RequiredFieldAction.CreateResult(result))
}

/**
 * Helper line at the top of the list, drawn only when a deal is loaded. The completed text takes
 * priority. Next comes the no-stage text when stageId is null. Otherwise the stage sentence is
 * shown, with the new stage name in bold, or an empty name when there is none.
 */
@Composable
private fun dealHelperText(
    uiState: RequiredFieldUIState,
) {
    if (uiState.dealFields.deal.value != null) {
        val helperText = when {
            uiState.isCompleted -> AnnotatedString(
                stringResource(R.string.required_fields_helper_completed),
            )
            uiState.stageId.value == null -> AnnotatedString(
                stringResource(R.string.required_fields_helper_no_stage),
            )
            else -> buildDealStageText(uiState.newDealStageName ?: "")
        }
        Text(
            helperText,
            modifier = Modifier
                .fillMaxWidth()
                .padding(16.dp),
            color = AppTheme.colors.textSecondary,
            style = AppTheme.typography.body,
        )
        HorizontalDivider(
            modifier = Modifier.height(1.dp),
            color = AppTheme.colors.divider,
        )
    }
}

/**
 * Unlike the person and organization labels, the deal's label ids are strings and are compared
 * directly with option ids, with no conversion.
 */
@Composable
private fun renderDealLabelField(uiState: RequiredFieldUIState, onEvent: (RequiredFieldAction) -> Unit) {
    val field = uiState.dealFields.labelField.value
    if (field != null) {
        val deal = uiState.dealFields.deal.value
        val ids = deal?.labelIds
        val labelOptions = field.options?.filter { option ->
            ids?.contains(option.id) == true
        }
        LabelRow(
            list = labelOptions,
            onClick = { emitDealLabelSelection(onEvent, ids) },
            isEnabled = !field.isReadOnly,
        )
    }
}

/**
 * The deal's string label ids are sent unchanged with the DEAL entity type; null becomes an empty
 * list.
 */
private fun emitDealLabelSelection(
    onEvent: (RequiredFieldAction) -> Unit,
    ids: List<String>?,
) {
    onEvent(RequiredFieldAction.EntityTypeSelected(AnalyticsEntityType.DEAL, ids ?: emptyList()))
}

/**
 * Section header with a 24dp icon in a tinted circle with 6dp inner padding. The title string is
 * upper-cased with Kotlin's locale-invariant uppercase().
 */
@Composable
private fun titleRow(
    iconId: Int,
    titleResId: Int,
) {
    Row(
        modifier = Modifier.heightIn(min = 48.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Icon(
            painter = painterResource(iconId),
            contentDescription = "",
            modifier = Modifier
                .padding(horizontal = 16.dp)
                .size(24.dp)
                .background(AppTheme.colors.iconBackground, CircleShape)
                .padding(6.dp),
            tint = AppTheme.colors.iconTint,
        )
        Text(
            stringResource(titleResId).uppercase(),
            color = AppTheme.colors.sectionTitle,
            style = AppTheme.typography.caption,
        )
    }
}

/**
 * Two-button titled dialog; the dismiss button always uses the cancel string.
 */
@Composable
private fun renderWarningDialog(
    title: String,
    body: String,
    positiveLabel: String,
    onDismiss: () -> Unit,
    onConfirm: () -> Unit,
) {
    titledAlertDialog(
        title = title,
        content = body,
        confirmButtonText = positiveLabel,
        dismissButtonText = stringResource(R.string.cancel),
        confirmBlock = onConfirm,
        dismissBlock = onDismiss,
    )
}

/**
 * Row for the organization linked to the deal, shown only when that field exists. As in the person
 * row, the third argument is true only for a set, non-deleted organization. The first argument is
 * false here, while renderDealPersonView passes true.
 */
@Composable
private fun renderDealOrganizationView(uiState: RequiredFieldUIState, onEvent: (RequiredFieldAction) -> Unit) {
    val field = uiState.dealFields.linkedOrganization.value
    if (field != null) {
        val deal = uiState.dealFields.deal.value
        val entity = deal?.organization
        LinkedEntityRow(
            false,
            entity?.name,
            entity != null && !entity.isDeleted(),
            field.isReadOnly,
            uiState.isRequired(field),
            uiState.shouldShowRequiredWarning.value,
            true,
            onClick = { emitDealOrganizationSelected(onEvent, entity) },
            onClearClick = { emitDealOrganizationCleared(onEvent) },
        )
        Spacer(Modifier.height(8.dp))
    }
}

/**
 * Composes up to two dialogs from state flags, and both show if both flags are set. The
 * unfilled-fields dialog chooses its title and body in the same priority order: read-only with a
 * permission restriction, then read-only with a status restriction, then a set stage, else the
 * no-stage text. For example, readOnly true with only isRestrictedByStatus gives the secondary
 * title and the status message.
 */
@Composable
private fun warningDialogViews(uiState: RequiredFieldUIState, onEvent: (RequiredFieldAction) -> Unit) {
    if (uiState.showDiscardChangesWarning.value) {
        renderWarningDialog(
            title = stringResource(R.string.unsaved_changes_title),
            body = stringResource(R.string.unsaved_changes_message),
            positiveLabel = stringResource(R.string.unsaved_changes_discard),
            onDismiss = { onEvent(RequiredFieldAction.DismissDiscardChangesWarning) },
            onConfirm = { onEvent(RequiredFieldAction.DiscardChanges) },
        )
    }
    if (uiState.showRequiredFieldsUnfilledWarning.value) {
        // isFieldsHaveReadOnly is collected only while this dialog is shown.
        val readOnly by uiState.isFieldsHaveReadOnly.collectAsState()
        val titleRes = when {
            readOnly && uiState.isRestrictedByPermission -> R.string.required_fields_dialog_title
            readOnly && uiState.isRestrictedByStatus -> R.string.required_fields_dialog_title_secondary
            uiState.stageId.value != null -> R.string.required_fields_dialog_title_secondary
            else -> R.string.required_fields_dialog_title
        }
        val bodyRes = when {
            readOnly && uiState.isRestrictedByPermission -> R.string.required_fields_dialog_message_permission
            readOnly && uiState.isRestrictedByStatus -> R.string.required_fields_dialog_message_status
            uiState.stageId.value != null -> R.string.required_fields_dialog_message_stage
            else -> R.string.required_fields_helper_no_stage
        }
        renderWarningDialog(
            title = stringResource(titleRes),
            body = stringResource(bodyRes),
            positiveLabel = stringResource(R.string.required_fields_continue),
            onDismiss = { onEvent(RequiredFieldAction.OptionToggled(false)) },
            onConfirm = { onEvent(RequiredFieldAction.OptionChanged(false)) },
        )
    }
}

/**
 * Row for the person linked to the deal, shown only when that field exists. The third argument is
 * true only for a set, non-deleted person. This row is followed by a 16dp spacer, larger than the
 * 8dp spacer after the organization row.
 */
@Composable
private fun renderDealPersonView(uiState: RequiredFieldUIState, onEvent: (RequiredFieldAction) -> Unit) {
    val field = uiState.dealFields.linkedPerson.value
    if (field != null) {
        val deal = uiState.dealFields.deal.value
        val person = deal?.person
        LinkedEntityRow(
            true,
            person?.name,
            person != null && !person.isDeleted(),
            field.isReadOnly,
            uiState.isRequired(field),
            uiState.shouldShowRequiredWarning.value,
            true,
            onClick = { emitDealPersonSelected(onEvent, person) },
            onClearClick = { emitDealPersonCleared(onEvent) },
        )
        Spacer(Modifier.height(16.dp))
    }
}

/**
 * Probability input using the number keyboard; a null probability shows as empty text. Each change
 * the field reports is passed on as raw text through emitProbabilityChanged, so any parsing
 * happens in the event handler.
 */
@Composable
private fun renderDealProbabilityField(uiState: RequiredFieldUIState, onEvent: (RequiredFieldAction) -> Unit) {
    val field = uiState.dealFields.probabilityField.value
    if (field != null) {
        val deal = uiState.dealFields.deal.value
        RequiredTextField(
            nameRes = stringResource(R.string.probability),
            onValueChanged = { emitProbabilityChanged(onEvent, it) },
            modifier = Modifier.padding(vertical = 8.dp),
            inputType = KeyboardType.Number,
            value = deal?.probability?.toString() ?: "",
            isReadOnly = field.isReadOnly,
            isRequired = uiState.isRequired(field),
            showRequiredWarning = uiState.shouldShowRequiredWarning.value,
            customFieldType = CustomFieldType.PROBABILITY,
        )
    }
}

/**
 * The raw probability text is sent unparsed, wrapped in ProblemFound.
 */
private fun emitProbabilityChanged(
    onEvent: (RequiredFieldAction) -> Unit,
    value: String,
) {
    onEvent(RequiredFieldAction.ProblemFound(value))
}

/**
 * The banner appears only when some fields are read-only and a restriction flag is set. When both
 * restrictions are set, the permission text wins over the status text.
 */
@Composable
private fun renderDealReadOnlyWarning(uiState: RequiredFieldUIState) {
    val readOnly by uiState.isFieldsHaveReadOnly.collectAsState()
    if (readOnly && (uiState.isRestrictedByPermission || uiState.isRestrictedByStatus)) {
        WarningBanner(
            warningText = if (uiState.isRestrictedByPermission) {
                stringResource(R.string.required_fields_read_only_permission)
            } else {
                stringResource(R.string.required_fields_read_only_status)
            },
        )
    }
}

/**
 * Deal value input backed by a local copy of the number. remember has no key, so dealValue keeps
 * the deal value from the first composition until onValueChanged updates it. isValueZero starts
 * false and turns true after the first edit. The currency row follows right after, so it appears
 * only when the value field exists.
 */
@Composable
private fun renderDealValueView(uiState: RequiredFieldUIState, onEvent: (RequiredFieldAction) -> Unit) {
    val field = uiState.dealFields.valueField.value
    if (field != null) {
        val dealValue = remember { mutableStateOf(uiState.dealFields.deal.value?.value ?: 0.0) }
        val isValueZero = remember { mutableStateOf(false) }
        // Until the user has typed, the shared empty flag mirrors the stored deal value, treating
        // null and 0.0 alike as empty.
        if (!isValueZero.value) {
            isValueEmpty = (uiState.dealFields.deal.value?.value ?: 0.0) == 0.0
        }
        // A zero value shows as blank before any edit and as "0" after one, so a typed zero stays
        // visible. A value such as 1500.5 gets formatNumber output as the display text and
        // formatFull output as the input text. A null formatter result becomes an empty string.
        val formattedValue = if (dealValue.value == 0.0) {
            if (isValueZero.value) "0" else ""
        } else {
            LocaleNumberFormatter(uiState.languageUtils).formatNumber(dealValue.value) ?: ""
        }
        val inputValue = if (dealValue.value == 0.0) {
            if (isValueZero.value) "0" else ""
        } else {
            LocaleNumberFormatter(uiState.languageUtils).formatFull(dealValue.value) ?: ""
        }
        // Errors show only when required warnings are on and the shared flag says the value is
        // empty. isImportant depends on the current stageId.
        NumberTextField(
            formattedValue,
            inputValue,
            stringResource(R.string.deal_value),
            KeyboardOptions(keyboardType = KeyboardType.Decimal),
            DecimalKeyListener(uiState.localeHelper.locale),
            { value ->
                onValueChanged(value, uiState, dealValue, isValueZero)
            },
            Modifier
                .fillMaxWidth(1f)
                .padding(start = 58.dp, top = 8.dp, end = 16.dp, bottom = 8.dp),
            16,
            isImportant = field.isImportantStage(uiState.stageId.value),
            isRequired = uiState.isRequired(field),
            showErrors = uiState.shouldShowRequiredWarning.value && isValueEmpty,
            enabled = !field.isReadOnly,
        )
        dealCurrency(uiState, onEvent)
    }
}

/**
 * Runs on each text change. It marks that the user has edited and sets the shared empty flag from
 * the raw text length, so "0" does not count as empty. It then parses the text with the locale
 * formatter and writes the result straight into the deal held in state, without going through
 * onEvent. Finally it copies that value back into dealValue, using 0.0 when the deal or its value
 * is null. A text that parses to null or zero therefore shows "0", because isValueZero is now
 * true.
 */
private fun onValueChanged(
    value: String,
    uiState: RequiredFieldUIState,
    dealValue: MutableState<Double>,
    isValueZero: MutableState<Boolean>,
) {
    isValueZero.value = true
    val isEmpty = value.length == 0
    isValueEmpty = isEmpty
    val deal = uiState.dealFields.deal.value
    val locale = LocaleNumberFormatter(uiState.languageUtils)
    deal?.value = locale.parseNumber(value)
    dealValue.value = uiState.dealFields.deal.value?.value ?: 0.0
}

/**
 * Organization address row backed by the places view model, shown only when the address field
 * exists. The error flag is set when the organization's address is null or empty, and input is
 * disabled for read-only fields.
 */
@Composable
private fun renderOrganizationAddressFields(
    uiState: RequiredFieldUIState,
    onEvent: (RequiredFieldAction) -> Unit,
    placesViewModel: PlacesSearchViewModel,
) {
    val field = uiState.organizationFields.addressField.value
    if (field != null) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .padding(vertical = 8.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Row(
                modifier = Modifier
                    .heightIn(min = 48.dp)
                    .weight(1f)
                    .padding(end = 16.dp),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                Icon(
                    imageVector = ImageVector.vectorResource(DrawablesR.drawable.ic_location),
                    contentDescription = null,
                    modifier = Modifier
                        .padding(horizontal = 24.dp)
                        .size(24.dp),
                    tint = AppTheme.colors.iconTint,
                )
                // selectedPlace is observed from LiveData. While a place with a formatted address
                // is selected, each composition of this row sends AddressSelected with that
                // address. Latitude and longitude are null when the place has no location.
                val selectedPlace by placesViewModel.selectedPlace.observeAsState()
                val place = selectedPlace
                if (place != null) {
                    val address = place.formattedAddress
                    if (address != null) {
                        onEvent(
                            RequiredFieldAction.AddressSelected(
                                address,
                                selectedPlace?.location?.latitude,
                                selectedPlace?.location?.longitude,
                            ),
                        )
                    }
                }
                GooglePlacesAddressEdit(
                    placesViewModel,
                    fieldHasError = uiState.showError(field, uiState.organizationFields.org.value?.address.isNullOrEmpty()),
                    isEnabled = !field.isReadOnly,
                )
            }
        }
    }
}

/**
 * The organization header appears when the organization part has empty fields and either
 * dealLocalId or personLocalId is set.
 */
@Composable
private fun renderOrganizationHeader(uiState: RequiredFieldUIState) {
    val render = uiState.organizationFields.hasEmptyFields.value &&
        (uiState.dealLocalId != null || uiState.personLocalId != null)
    if (render) {
        Spacer(
            Modifier
                .height(16.dp)
                .fillMaxWidth()
                .background(AppTheme.colors.sectionBackground),
        )
        titleRow(DrawablesR.drawable.ic_organization, R.string.organization_section_title)
    }
}

/**
 * Sends the deal's organization id, or null when none is linked, wrapped in PersonFields.
 */
private fun emitDealOrganizationSelected(
    onEvent: (RequiredFieldAction) -> Unit,
    entity: Organization?,
) {
    onEvent(RequiredFieldAction.PersonFields(entity?.id))
}

/**
 * Clearing the deal's organization sends ActivityFields with a null id.
 */
private fun emitDealOrganizationCleared(onEvent: (RequiredFieldAction) -> Unit) {
    onEvent(RequiredFieldAction.ActivityFields(null))
}

/**
 * Sends the deal's person id, or null when none is linked, wrapped in ProductFields.
 */
private fun emitDealPersonSelected(
    onEvent: (RequiredFieldAction) -> Unit,
    person: Person?,
) {
    onEvent(RequiredFieldAction.ProductFields(person?.id))
}

/**
 * Clearing the deal's person sends DealFields with a null id.
 */
private fun emitDealPersonCleared(onEvent: (RequiredFieldAction) -> Unit) {
    onEvent(RequiredFieldAction.DealFields(null))
}

/**
 * Row for one deal custom field. valueText is the subtitle, and a null valueText counts as empty
 * for showError. A click sends FieldSelected, and the divider appears only for editable fields.
 */
@Composable
private fun ClickableFieldItem(
    index: Int,
    field: CustomField,
    onEvent: (RequiredFieldAction) -> Unit,
    uiState: RequiredFieldUIState,
) {
    FieldItem(
        title = field.name,
        subtitle = field.valueText,
        icon = null,
        onClick = { onEvent(RequiredFieldAction.FieldSelected(field)) },
        modifier = Modifier.padding(vertical = 8.dp),
        showError = uiState.showError(field, field.valueText == null),
        showDivider = !field.isReadOnly,
    )
}

/**
 * Same row as ClickableFieldItem, used for the person's custom fields.
 */
@Composable
private fun RequiredFieldsDividedTextItem(
    index: Int,
    field: CustomField,
    onEvent: (RequiredFieldAction) -> Unit,
    uiState: RequiredFieldUIState,
) {
    FieldItem(
        title = field.name,
        subtitle = field.valueText,
        icon = null,
        onClick = { onEvent(RequiredFieldAction.FieldSelected(field)) },
        modifier = Modifier.padding(vertical = 8.dp),
        showError = uiState.showError(field, field.valueText == null),
        showDivider = !field.isReadOnly,
    )
}

/**
 * Same row as ClickableFieldItem, used for the organization's custom fields.
 */
@Composable
private fun RequiredFieldsTextItem(
    index: Int,
    field: CustomField,
    onEvent: (RequiredFieldAction) -> Unit,
    uiState: RequiredFieldUIState,
) {
    FieldItem(
        title = field.name,
        subtitle = field.valueText,
        icon = null,
        onClick = { onEvent(RequiredFieldAction.FieldSelected(field)) },
        modifier = Modifier.padding(vertical = 8.dp),
        showError = uiState.showError(field, field.valueText == null),
        showDivider = !field.isReadOnly,
    )
}
