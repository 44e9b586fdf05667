/*
 * Builds the lead editing screen in Compose. LeadEditCScreen collects the view model's state,
 * registers handlers for results coming back from other screens and from the currency picker
 * activity, then hands drawing to LeadEditScreen. LeadEditScreen lays out one row composable per
 * lead property in a lazy column, with a save button and usage cap bar pinned to the bottom. Every
 * row reads the same LeadEditState and reports user actions only as LeadEditUiEvent values through
 * onEvent, so state changes happen in the view model and come back as a new state.
 */
package com.jalvolor.presentation.leads.editing

import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.Orientation
import androidx.compose.foundation.gestures.scrollable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.res.vectorResource
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import ui.association.AssociationContact
import uikit.button.JalvolorRoundButton
import com.jalvolor.uikit.compose.VisibleToBottomSheet
import com.jalvolor.uikit.compose.components.dialog.JalvolorModalBottomSheet
import com.jalvolor.uikit.compose.getOnceResultCallBack
import com.jalvolor.uikit.util.getVisibleToResId as visibleToIcon
import com.jalvolor.customfield.compose.getVisibleToLabel as visibleToText
import com.jalvolor.util.formatter.LocaleNumberFormatter
import app.customfield2.CustomField
import customfields.CustomFieldClickListener
import customfields.CustomFieldItem
import app.config.CustomFieldsNavigator
import dialogs.titledAlertDialog
import app.ui2.EditRowView
import app.theme.Icons
import app.dialer.DecimalKeyListener
import app.navigation.AppNavigator
import app.navigation.getNavController
import navigation.handleNavigation
import app.resources3.ResourceIds
import router.args.CustomFieldResultsArgs
import router.args.IdListResult as LabelPickerResult
import router.args.LinkingResultArgs as OrgResultArgs
import rows.ClickableRow
import app.ui.list.LabelRowLead
import app.htmltext.NumberTextField
import com.jalvolor.presentation.leads.editing.RequiredTextFieldNoState as PipedriveRequiredTextFieldNoState
import theme2.ComposeTheme
import app.ui.toolbar.CenteredToolbar
import usagecap.FeatureUsageCapBar

/**
 * Shows the lead's currency as a clickable row, with an empty description when currencyText is
 * null.
 */
@Composable
fun LeadCurrency(state: LeadEditCViewModel.LeadEditState, onEvent: (LeadEditCViewModel.LeadEditUiEvent) -> Unit) {
    val leadCurrency = state.currencyText ?: ""
    // A click only emits NavigateToCurrencyPicker, and the view model decides what follows. The
    // click lambda is remembered against onEvent, so it is rebuilt only when the callback itself
    // changes.
    EditRowView(
        title = ResourceIds.currency,
        description = leadCurrency,
        58,
        isLoading = state.isLoading,
        onRowClicked = remember(onEvent) { { onEvent(LeadEditCViewModel.LeadEditUiEvent.NavigateToCurrencyPicker) } }
    )
}

/**
 * Entry composable that connects the view model to navigation and to the activity result API, then
 * delegates all layout to LeadEditScreen.
 */
@Composable
fun LeadEditCScreen(
    navigator: AppNavigator,
    viewModel: LeadEditCViewModel,
    viewModelCustomFields: CustomFieldsNavigator
) {
    val onEvent = viewModel::onEvent
    // Each new uiState value triggers recomposition of this screen and of every row that receives
    // state.
    val state by viewModel.uiState.collectAsState()

    // Each result callback is tied to a string key that the sending screen uses for its result.
    // When getNavController returns null, the safe call skips registration, so results for that
    // key are never handled here.
    navigator.getNavController()?.getOnceResultCallBack(
        key = "orgResult",
        onResult = { results: OrgResultArgs -> handleOrganizationResult(viewModel, results) }
    )
    // Person results reuse the organization result type and read personLocalId from it instead of
    // orgLocalId.
    navigator.getNavController()?.getOnceResultCallBack(
        key = "personResult",
        onResult = { results: OrgResultArgs -> handlePersonResult(viewModel, results) }
    )

    navigator.getNavController()?.getOnceResultCallBack(
        key = "LabelPickerResult",
        onResult = { results: LabelPickerResult -> handleLabelPickerResult(viewModel, results) }
    )

    // Routed through handleCustomFieldResult, which relies on CustomFieldsNavigator still holding
    // the field that was clicked.
    navigator.getNavController()?.getOnceResultCallBack(
        key = "customFieldResult",
        onResult = { results: CustomFieldResultsArgs -> handleCustomFieldResult(viewModelCustomFields, onEvent, results) }
    )

    // The currency picker result is turned into an OnCurrencyPicked event by handleCurrencyResult.
    val currencyPickerLauncher = rememberLauncherForActivityResult(
        contract = ActivityResultContracts.StartActivityForResult()
    ) { activityResult -> handleCurrencyResult(viewModel, activityResult) }

    // The effect restarts whenever isDone changes, but it only navigates back when the new value
    // is true. A change from true back to false therefore does nothing.
    LaunchedEffect(state.isDone) {
        if (state.isDone)
            navigator.navigateBack()
    }

    // The map lets handleNavigation look up the currency launcher under the name PICK_CURRENCY
    // when the view model's events call for it.
    handleNavigation(
        navigator,
        viewModel.events,
        mapOf("PICK_CURRENCY" to currencyPickerLauncher)
    )

    LeadEditScreen(
        state = state,
        onEvent = onEvent,
        viewModelCustomFields = viewModelCustomFields,
        composeNavigator = navigator
    )
}

/**
 * Takes the field currently held in customFieldsState and writes the returned value and
 * secondaryValue onto that same object. It then sends the object as ChangeCustomField. When no
 * field is held, the result is ignored.
 */
private fun handleCustomFieldResult(
    viewModelCustomFields: CustomFieldsNavigator,
    onEvent: (LeadEditCViewModel.LeadEditUiEvent) -> Unit,
    results: CustomFieldResultsArgs
) {
    val state = viewModelCustomFields.customFieldsState.value
    state?.let {
        it.value = results.value
        it.secondaryValue = results.secondaryValue
        onEvent(LeadEditCViewModel.LeadEditUiEvent.ChangeCustomField(it))
    }
}

/**
 * Sends an event only when the returned intent carries CURRENCY_CODE. If the picker returns no
 * data or no code, nothing is sent. A missing CURRENCY_TEXT becomes an empty name.
 */
private fun handleCurrencyResult(viewModel: LeadEditCViewModel, activityResult: ActivityResult) {
    activityResult.data?.getStringExtra("CURRENCY_CODE")?.let { pickedCurrencyCode ->
        val pickedCurrencyName = activityResult.data?.getStringExtra("CURRENCY_TEXT") ?: ""
        viewModel.onEvent(LeadEditCViewModel.LeadEditUiEvent.OnCurrencyPicked(pickedCurrencyCode, pickedCurrencyName))
    }
}

/**
 * Links the organization by its local id. Passing null to the same event is how
 * LeadOrganizationView clears the link.
 */
private fun handleOrganizationResult(viewModel: LeadEditCViewModel, results: OrgResultArgs) {
    viewModel.onEvent(LeadEditCViewModel.LeadEditUiEvent.AssociateOrg(results.orgLocalId))
}

private fun handlePersonResult(viewModel: LeadEditCViewModel, results: OrgResultArgs) {
    viewModel.onEvent(LeadEditCViewModel.LeadEditUiEvent.AssociatePerson(results.personLocalId))
}

/**
 * Forwards the whole picker result so the view model can read the chosen label ids itself.
 */
private fun handleLabelPickerResult(viewModel: LeadEditCViewModel, results: LabelPickerResult) {
    viewModel.onEvent(LeadEditCViewModel.LeadEditUiEvent.OnLabelPickerResult(results))
}

/**
 * Draws the screen from state alone. Every change goes out through onEvent, and the only local
 * state here is the list position and the cap bar flag.
 */
@Composable
fun LeadEditScreen(
    state: LeadEditCViewModel.LeadEditState,
    onEvent: (LeadEditCViewModel.LeadEditUiEvent) -> Unit,
    viewModelCustomFields: CustomFieldsNavigator,
    composeNavigator: AppNavigator
) {
    val context = LocalContext.current
    // The dialog stays up while isUnfilledDialogShown is true. Confirming sends
    // DismissUnfilledDialog, and the other callback does nothing, so only the view model can hide
    // it.
    if (state.isUnfilledDialogShown) {
        titledAlertDialog(
            title = stringResource(ResourceIds.unfilledFieldsTitle),
            message = stringResource(ResourceIds.unfilledFieldsMessage),
            confirmButton = stringResource(ResourceIds.ok),
            null,
            { onEvent(LeadEditCViewModel.LeadEditUiEvent.DismissUnfilledDialog) },
            { },
        )
    }

    val listState = rememberLazyListState()
    val backPressedDispatcherOwner = LocalOnBackPressedDispatcherOwner.current
    // Recreated on each recomposition. Clicking a field hands it to CustomFieldsNavigator together
    // with the context and navigator, while inline edits go straight to the view model as
    // ChangeCustomField.
    val customFieldListener = object : CustomFieldClickListener {
        override fun onCustomFieldClicked(customField: CustomField) {
            viewModelCustomFields.onCustomFieldClicked(context, composeNavigator, customField)
        }

        override fun onCustomFieldChanged(customField: CustomField) {
            onEvent(LeadEditCViewModel.LeadEditUiEvent.ChangeCustomField(customField))
        }
    }
    // The back icon calls the back dispatcher, so any back handler registered there runs just as
    // it does for the system back gesture. The delete icon is shown only when canDelete is true,
    // and the title reads as saving while isSaving is true.
    Scaffold(
        modifier = Modifier
            .fillMaxSize()
            .background(ComposeTheme.colors.screenBackground),
        topBar = {
            val navigationIcon = ImageVector.vectorResource(Icons.back)
            val title = if (state.isSaving) ResourceIds.saving else ResourceIds.editLead
            val trailingIcon = if (state.canDelete) ImageVector.vectorResource(Icons.delete) else null
            CenteredToolbar(
                title = title,
                navigationAction = navigationIcon,
                trailingAction1 = trailingIcon,
                navigationActionClick = { backPressedDispatcherOwner?.onBackPressedDispatcher?.onBackPressed() },
                trailingAction1Click = { onEvent(LeadEditCViewModel.LeadEditUiEvent.DeleteLead) }
            )
        },
        containerColor = ComposeTheme.colors.background
    ) { padding ->

        Box(modifier = Modifier.fillMaxSize()) {
            val backgroundColor = ComposeTheme.colors.background
            // This flag is shared with SaveButton: FeatureUsageCapBar receives the MutableState
            // itself, and both the bottom spacer and the save button padding read it.
            val isCapShown = remember {
                mutableStateOf(false)
            }

            // The Scaffold padding keeps the first rows below the toolbar.
            LazyColumn(
                modifier = Modifier
                    .background(backgroundColor)
                    .fillMaxWidth()
                    .padding(padding)
                    .scrollable(rememberScrollState(), Orientation.Vertical),
                state = listState
            ) {
                item { LeadTitle(state, onEvent) }

                item { LeadValue(state, onEvent) }

                item { Spacer(modifier = Modifier.height(16.dp)) }

                item { LeadCurrency(state, onEvent) }

                item { LeadPersonView(state, onEvent) }

                item { LeadOrganizationView(state, onEvent) }

                item { LeadLabels(state, onEvent) }

                item { Spacer(modifier = Modifier.height(16.dp)) }

                // Adds one row per entry in state.customFields, in list order, with every row
                // sharing a single listener.
                items(state.customFields) { customField ->
                    CustomFieldItem(customField, customFieldListener)
                }

                item { LeadOwner(state, onEvent, composeNavigator) }

                item { LeadVisibleTo(state, onEvent) }

                // Keeps the last rows clear of the save button and the usage cap bar
                item { Spacer(modifier = Modifier.height(if (isCapShown.value) 128.dp else 72.dp)) }
            }

            // Save Button
            SaveButton(
                state = state,
                isCapShown = isCapShown,
                onEvent = onEvent
            )
        }
    }
}

/**
 * Keeps only the labels whose id appears in the lead's labelIds. For example, labels with ids 1, 2
 * and 3 and a lead holding [3] show just label 3. A null lead or null labelIds shows none.
 */
@Composable
fun LeadLabels(state: LeadEditCViewModel.LeadEditState, onEvent: (LeadEditCViewModel.LeadEditUiEvent) -> Unit) {
    val labelsList = state.labels
    val leadLabels = labelsList.filter { label ->
        state.lead?.labelIds?.contains(label.id) == true}

    LabelRowLead(leadLabels, {sendLabelsClick(onEvent)}, Modifier.fillMaxWidth(), isLoading = state.isLoading)
}

private fun sendLabelsClick(onEvent: (LeadEditCViewModel.LeadEditUiEvent) -> Unit) {
    onEvent(LeadEditCViewModel.LeadEditUiEvent.LabelClicked)
}

@Composable
private fun LeadOrganizationView(
    state: LeadEditCViewModel.LeadEditState,
    onEvent: (LeadEditCViewModel.LeadEditUiEvent) -> Unit
) {
    // The row counts as associated only when an organization exists and isOffline is exactly
    // false, so a null isOffline leaves it unassociated.
    val orgName = state.organization?.name
    val orgConnectedOnline = (state.organization != null && state.organization?.isOffline == false)
    val orgOffline = state.organization?.name.isNullOrEmpty()
    // True when the name is null or empty but an id is present. For example, id 5 with an empty
    // name shows the delete button, while any non-empty name hides it. Deleting sends
    // AssociateOrg(null).
    val isOrgNameEmpty = if(orgOffline) state.organization?.id != null else false

    AssociationContact(
        isPerson = false,
        orgOrPersonName = orgName,
        isAssociated = orgConnectedOnline,
        false,
        false,
        false,
        showDeleteButton = isOrgNameEmpty,
        isLoading = state.isLoading,
        onOrgOrPersonNameClicked = {
            onEvent(LeadEditCViewModel.LeadEditUiEvent.OrgLinkClick(state.organization?.id))
        },
        deleteAssociationButtonClicked = {
            onEvent(LeadEditCViewModel.LeadEditUiEvent.AssociateOrg(null))
        }
    )
    Spacer(modifier = Modifier.height(8.dp))
}

/**
 * Same rules as LeadOrganizationView, applied to the person, followed by a larger gap below the
 * row.
 */
@Composable
private fun LeadPersonView(
    state: LeadEditCViewModel.LeadEditState,
    onEvent: (LeadEditCViewModel.LeadEditUiEvent) -> Unit
) {
    val personName = state.person?.name
    val personConnectedOnline = (state.person != null && state.person?.isOffline == false)
    val personOffline = state.person?.name.isNullOrEmpty()
    // Shows the delete button only for a person with an id but no name. Deleting sends
    // AssociatePerson(null).
    val isPersonNameEmpty = if (personOffline) state.person?.id != null else false

    AssociationContact(
        isPerson = true,
        orgOrPersonName = personName,
        isAssociated = personConnectedOnline,
        false,
        false,
        false,
        showDeleteButton = isPersonNameEmpty,
        isLoading = state.isLoading,
        onOrgOrPersonNameClicked = {
            onEvent(LeadEditCViewModel.LeadEditUiEvent.PersonLinkClick(state.person?.id))
        },
        deleteAssociationButtonClicked = {
            onEvent(LeadEditCViewModel.LeadEditUiEvent.AssociatePerson(null))
        }
    )
    Spacer(modifier = Modifier.height(16.dp))
}

@Composable
private fun LeadTitle(
    state: LeadEditCViewModel.LeadEditState,
    onEvent: (LeadEditCViewModel.LeadEditUiEvent) -> Unit
) {
    // A null title is shown as an empty field. Every keystroke is sent as UpdateLeadTitle.
    PipedriveRequiredTextFieldNoState(
        label = stringResource(ResourceIds.leadTitle),
        onValueChanged = { onEvent(LeadEditCViewModel.LeadEditUiEvent.UpdateLeadTitle(it)) },
        modifier = Modifier.padding(top = 16.dp),
        value = state.title ?: "",
        leadingIcon = Icons.textColor,
        isLoading = state.isLoading,
    )
}

/**
 * File-level flag that every LeadValue instance shares. It survives recomposition and is set from
 * the state while the field is unfocused, and from the typed text on each change.
 */
private var isValueEmpty = true

@Composable
private fun LeadValue(
    state: LeadEditCViewModel.LeadEditState,
    onEvent: (LeadEditCViewModel.LeadEditUiEvent) -> Unit,
) {
    // Starts false and is set to true on the first edit. It is never set back to false in this
    // composable, so it stays true for the life of the composition.
    val isFocused = remember {
        mutableStateOf(false)
    }

    val value = state.leadValue
    if (!isFocused.value) {
        isValueEmpty = state.leadValue == 0.0
    }

    // A zero value shows an empty field until the user edits it, and "0" afterwards. Any other
    // value is formatted for the state's locale, and a null formatter result becomes an empty
    // string.
    val displayValue: String = if (value == 0.0) {
        if (isFocused.value) {
            "0"
        } else {
            ""
        }
    } else {
        LocaleNumberFormatter(state.locale).format(state.leadValue) ?: ""
    }

    // Follows the same zero rule as displayValue, but non-zero values use formatForEditing, the
    // form placed in the field for typing.
    val preFillText: String = if (state.leadValue == 0.0) {
        if (isFocused.value) {
            "0"
        } else {
            ""
        }
    } else {
        LocaleNumberFormatter(state.locale).formatForEditing(state.leadValue) ?: ""
    }

    // The key listener is built from the currency's decimal count. Each change marks the field as
    // focused, parses the text with the locale formatter and sends the parsed number as
    // UpdateLeadValue.
    NumberTextField(
        value = displayValue,
        preFillText = preFillText,
        label = stringResource(id = ResourceIds.leadValue),
        keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal),
        listener = DecimalKeyListener(state.currency.decimals),
        onValueChanged = { valueChanged ->
            isFocused.value = true
            isValueEmpty = valueChanged.isEmpty()
            val leadValue = LocaleNumberFormatter(state.locale).parse(valueChanged)
            onEvent(LeadEditCViewModel.LeadEditUiEvent.UpdateLeadValue(leadValue))
        },
        modifier = Modifier
            .fillMaxWidth(1f)
            .padding(start = 58.dp, top = 8.dp, end = 16.dp, bottom = 8.dp)
    )
}

/**
 * Delegates the owner row to ownerManager. Only the new owner id is sent as OwnerChanged; the
 * callback's second argument is ignored, and no owner is disabled.
 */
@Composable
fun LeadOwner(
    state: LeadEditCViewModel.LeadEditState,
    onEvent: (LeadEditCViewModel.LeadEditUiEvent) -> Unit,
    navigator: AppNavigator
) {
    val ownerManager = state.ownerManager
    val selectedOwnerId = state.selectedOwner

    ownerManager.show(
        selectedOwnerId = selectedOwnerId,
        onOwnerSelected = { newOwnerId, _ -> onEvent(LeadEditCViewModel.LeadEditUiEvent.OwnerChanged(newOwnerId))},
        disabledOwnerIds = emptyList(),
        composeNavigator = navigator,
        isLoading = state.isLoading,
        modifier = Modifier
    )
}

/**
 * Shows the lead's visibility as a row and, while isVisibleToSheetShown is true, a bottom sheet to
 * change it.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun LeadVisibleTo(state: LeadEditCViewModel.LeadEditState, onEvent: (LeadEditCViewModel.LeadEditUiEvent) -> Unit) {
    val modalSheetState = rememberModalBottomSheetState()
    val title = stringResource(ResourceIds.visibleTo)
    // A null lead or null visibleTo becomes -1 for both the label lookup and the icon lookup.
    val description = visibleToText(state.lead?.visibleTo ?: -1)

    val leadingIcon: Int = visibleToIcon(state.lead?.visibleTo ?: -1)

    ClickableRow(
        title = title,
        description = description,
        leadingIcon = leadingIcon,
        onClick = { onEvent(LeadEditCViewModel.LeadEditUiEvent.VisibleToBottomSheet(true)) },
        isLoading = state.isLoading,
    )

    // Opening and closing the sheet both go through VisibleToBottomSheet events, so only the view
    // model's flag decides whether the sheet is shown. The remembered sheet state is shared by the
    // sheet and its content.
    if (state.isVisibleToSheetShown) {
        JalvolorModalBottomSheet(
            onDismiss = { onEvent(LeadEditCViewModel.LeadEditUiEvent.VisibleToBottomSheet(false)) },
            modalSheetState = modalSheetState,
            content = {
                VisibleToBottomSheet(
                    currentVisibleToIcon = state.lead?.visibleTo ?: -1,
                    visibleGroups = state.visibleToGroups,
                    onVisibleToChanged = { onEvent(LeadEditCViewModel.LeadEditUiEvent.VisibleToChanged(it)) },
                    modalSheetState = modalSheetState
                )
            },
        )
    }
}

/**
 * An extension on BoxScope, so the cap bar and the button can both align to the bottom centre of
 * the screen's Box.
 */
@Composable
fun BoxScope.SaveButton(
    state: LeadEditCViewModel.LeadEditState,
    isCapShown: MutableState<Boolean>,
    onEvent: (LeadEditCViewModel.LeadEditUiEvent) -> Unit,
) {
    // Collected here, so each change in the usage cap recomposes only this composable.
    val capState by state.featureUsageCap.collectAsState()
    // Passed to the cap bar as the enabled flag and is false while a save is in progress.
    val isSaveButtonEnabled = state.isSaving.not()

    FeatureUsageCapBar(
        capState,
        isCapShown,
        isSaveButtonEnabled,
        Modifier
            .align(Alignment.BottomCenter)
            .navigationBarsPadding()
    )

    // Sits 56 dp up while the cap bar is shown, above the bar, and 16 dp up otherwise. Both values
    // are kept in step with the list's bottom spacer of 128 dp or 72 dp.
    JalvolorRoundButton(
        onClick = { onEvent(LeadEditCViewModel.LeadEditUiEvent.SaveLead) },
        modifier = Modifier
            .align(Alignment.BottomCenter)
            .padding(if (isCapShown.value) 56.dp else 16.dp)
            .navigationBarsPadding(),
        text = stringResource(id = ResourceIds.save),
        isLoading = state.isLoading,
    )
}
