/*
 * Builds the Compose screen for adding or editing a deal: a top bar, a permission banner, a lazy
 * list of default and custom deal fields, a bottom call sheet, a snackbar and a floating save
 * button. DealEditCScreen does the wiring. It passes picker results from the navigation back stack
 * and loaded custom fields into DealEditViewModel, and it navigates when the view model's saved,
 * deleted, close or launch states change. DealFields fills the list through dealDefaultFields and
 * the custom field rows, and ScrollHandle turns the view model's scrollTo request into a list
 * index and then clears it. SaveButton collects the current deal, custom fields and field
 * declaration and hands them to saveDeal.
 */
package com.jalvolor.deal.presentation.edit

import android.app.Activity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.LocalOnBackPressedDispatcherOwner
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetValue
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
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
import androidx.compose.ui.unit.dp
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.repeatOnLifecycle
import banners.PermissionWarning
import buttons.PrimaryButton
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.uikit.compose.CustomFieldVisibility
import com.jalvolor.uikit.compose.ModalSheetHolder
import com.jalvolor.uikit.compose.ObserveParcelableResult
import com.jalvolor.uikit.compose.ObserveResult
import com.jalvolor.uikit.compose.ObserveResultOrCancel
import com.jalvolor.uikit.compose.SheetHolder
import com.jalvolor.uikit.compose.components.dialog.JalvolorModalBottomSheet
import com.jalvolor.util.ScreenTag
import app.config.CustomFieldsNavigator
import dealfields.CallSheetContent
import dealfields.CloseDateField
import dealfields.CurrencyField
import deal.edit.composables.DealEditDialogs
import dealfields.DealTitleField
import dealfields.LabelField
import dealfields.OrganizationField
import dealfields.OwnerField
import dealfields.PersonField
import dealfields.PhoneField
import dealfields.ProbabilityField
import dealfields.StageField
import dealfields.ValueField
import dealfields.VisibilityField
import app.theme.Icons
import kotlinx.coroutines.flow.update
import router.args.CallEmailArgs
import navargs.CustomFieldResult
import router.args.IdListResult
import router.args.LinkingResultArgs
import app.navigation.AppNavigator
import notices.CantEditNotice
import model.communication.PhoneNumber
import snackbar.MessageSnackbar
import app.resources3.ResourceIds
import theme2.ComposeTheme as PipedriveTheme
import topbar.JalvolorTopAppBar as PipedriveTopAppBar

/**
 * Floating save action placed at the bottom of the enclosing Box; the BoxScope receiver is what
 * makes align usable here.
 */
@Composable
fun BoxScope.SaveButton(
    viewModel: DealEditViewModel,
    enabled: Boolean,
    isSnackbarVisible: Boolean,
) {
    val dealModalCreationCardTitle = stringResource(ResourceIds.deal_modal_creation_card_title)
    val deal by viewModel.deal.collectAsState()
    val customFields by viewModel.customFields.observeAsState()
    // Starts as null, so a tap before the declaration has loaded does nothing; only a loaded
    // declaration lets the click reach saveDeal.
    val defaultFieldsDeclaration by viewModel.defaultFieldsDeclaration.collectAsState(initial = null)
    val saveLabel = stringResource(ResourceIds.save)
    // The custom field list is reduced to its non-null values before saving. Padding on every side
    // grows from 16 dp to 56 dp while the snackbar is visible, which lifts the button above it.
    PrimaryButton(
        {
            defaultFieldsDeclaration?.let { declaration ->
                viewModel.saveDeal(
                    dealModalCreationCardTitle,
                    deal,
                    customFields.mapNotNull { it.value },
                    declaration,
                )
            }
        },
        Modifier
            .align(Alignment.BottomCenter)
            .padding(if (isSnackbarVisible) 56.dp else 16.dp)
            .navigationBarsPadding(),
        saveLabel,
        enabled,
    )
}

/**
 * Scrollable body that holds the default rows, then one row per custom field, then trailing space;
 * it also applies results coming back from the custom field editor.
 */
@Composable
private fun DealFields(
    viewModel: DealEditViewModel,
    navigator: AppNavigator,
    viewModelCustomFields: CustomFieldsNavigator,
    phoneCallOptionList: ModalSheetHolder<CallSheetItem.PhoneCallOption>,
    telephoneFeatureIsEnabled: Boolean,
) {
    // A result under customFieldResult is written into whichever field the navigator marked as
    // selected; with no selected field the result is dropped.
    navigator.currentBackStackEntry()?.let { backStackEntry ->
        ObserveResult(backStackEntry, "customFieldResult") { result: CustomFieldResult ->
            val target = viewModelCustomFields.selectedField.value
            if (target != null) {
                target.value = result.value
                target.displayValue = result.displayValue
                // The view model is told only after both value and displayValue are set, so it
                // sees the fully updated field.
                viewModel.onCustomFieldChanged(target)
            }
        }
    }
    val context = LocalContext.current
    val listState = rememberLazyListState()
    // Shares listState with ScrollHandle, so scroll requests from the view model move this list.
    ScrollHandle(viewModel, listState)
    val customFields by viewModel.customFields.observeAsState()
    LazyColumn(state = listState) {
        dealDefaultFields(
            navigator,
            viewModel,
            viewModelCustomFields,
            phoneCallOptionList,
            telephoneFeatureIsEnabled,
        )
        // Custom rows start at index 13, right after the default rows, and ScrollHandle relies on
        // that offset.
        items(customFields) { customField ->
            CustomFieldItem(
                customField,
                navigator,
                viewModel,
                viewModelCustomFields,
                phoneCallOptionList,
                context,
            )
        }
        // 80 dp of empty space at the end lets the last row scroll clear of the save button that
        // floats over the list.
        item {
            Spacer(modifier = Modifier.height(80.dp))
        }
    }
}

/**
 * Top-level screen; the view model and the custom field navigator it receives are shared with
 * every child composable below.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun DealEditCScreen(
    composeNavigator: AppNavigator,
    viewModel: DealEditViewModel,
    viewModelCustomFields: CustomFieldsNavigator,
) {
    val lifecycleOwner = LocalLifecycleOwner.current
    val lifecycle = lifecycleOwner.lifecycle
    val isCallSheetVisible by viewModel.isCallSheetVisible.collectAsState()

    // A RESULT_OK result reloads the deal the view model currently holds; any other result code
    // leaves the screen.
    rememberLauncherForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            viewModel.deal.value?.let { viewModel.reloadDeal(it) }
        } else {
            composeNavigator.navigateBack()
        }
    }

    LaunchedEffect(Unit) {
        // The observer is added each time the lifecycle reaches STARTED, and every custom field
        // list it delivers goes to onCustomFieldsLoaded.
        lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
            viewModelCustomFields.customFields.observe(lifecycleOwner) { customFields ->
                viewModel.onCustomFieldsLoaded(customFields)
            }
        }
    }

    // Picker results arrive on the current back stack entry under fixed string keys, which must
    // match the keys the picker screens write; a result without an org id is ignored.
    composeNavigator.currentBackStackEntry()?.let { backStackEntry ->
        ObserveParcelableResult(backStackEntry, "orgResult") { result: LinkingResultArgs ->
            result.orgId?.let { viewModel.onOrganizationSelected(it) }
        }
    }
    // Same pattern for the person picker; a null personId leaves the deal unchanged.
    composeNavigator.currentBackStackEntry()?.let { backStackEntry ->
        ObserveParcelableResult(backStackEntry, "personResult") { result: LinkingResultArgs ->
            result.personId?.let { viewModel.onPersonSelected(it) }
        }
    }
    composeNavigator.currentBackStackEntry()?.let { backStackEntry ->
        ObserveResult(backStackEntry, "StagePickerResult") { stageId: Long ->
            viewModel.onStageSelected(stageId)
        }
    }

    val launchRequired by viewModel.launchRequired.collectAsState()
    // Keyed on the value, so navigation runs once per distinct launchRequired; emitting an equal
    // value again does not navigate twice.
    LaunchedEffect(launchRequired) {
        launchRequired?.let { composeNavigator.navigate(it) }
    }

    // Cancelling the label picker does nothing, so the current labels stay as they were.
    composeNavigator.currentBackStackEntry()?.let { backStackEntry ->
        ObserveResultOrCancel(backStackEntry, "LabelPickerResult", {}) { result: IdListResult ->
            viewModel.onLabelsSelected(result.ids)
        }
    }

    val dealSaved by viewModel.dealSaved.collectAsState()
    val dealDeleted by viewModel.dealDeleted.collectAsState()
    val closeScreenWithoutChange by viewModel.closeScreenWithoutChange.collectAsState()
    LaunchedEffect(dealSaved) {
        // Edit mode is checked first and just goes back. Otherwise the screen pops to the
        // DEAL_ADDED tag when asked to, or else returns the saved deal's sqlId under DEAL_SQL_ID.
        dealSaved?.let { savedDeal ->
            if (viewModel.isEditMode) {
                composeNavigator.navigateBack()
            } else if (viewModel.shouldReturnToDealAdded) {
                composeNavigator.navigateBackTo(ScreenTag.DEAL_ADDED.tag)
            } else {
                composeNavigator.navigateBackWithResult("DEAL_SQL_ID", savedDeal.sqlId)
            }
        }
    }
    LaunchedEffect(closeScreenWithoutChange) {
        if (closeScreenWithoutChange) {
            composeNavigator.navigateBack()
        }
    }
    // Any non-null deleted value closes the screen.
    LaunchedEffect(dealDeleted) {
        if (dealDeleted != null) {
            composeNavigator.navigateBack()
        }
    }

    Column(modifier = Modifier.background(PipedriveTheme.colors.background)) {
        val selectedPhoneOption = remember { mutableStateOf<CallSheetItem.PhoneCallOption?>(null) }
        val phoneCallOption = remember {
            mutableStateOf(
                CallSheetItem.PhoneCallOption(
                    PhoneNumber("", "", false),
                    CallEmailArgs(null, "deal detail"),
                ),
            )
        }
        // confirmValueChange refuses PartiallyExpanded, so together with skipPartiallyExpanded the
        // sheet moves only between hidden and fully expanded.
        val sheetState = rememberModalBottomSheetState(
            skipPartiallyExpanded = true,
            confirmValueChange = { it != SheetValue.PartiallyExpanded },
        )
        // Which form the sheet shows: the row that opens it sets it.
        val sheetType = remember { mutableStateOf<CustomFieldVisibility?>(null) }
        // Rebuilt on every recomposition but wraps only remembered states, so the selection and
        // sheet type survive. The same holder goes to the call sheet and to the visibility and
        // phone rows.
        val callSheetHolder = ModalSheetHolder(sheetState, selectedPhoneOption, phoneCallOption, sheetType)
        val onBackPressedDispatcherOwner = LocalOnBackPressedDispatcherOwner.current

        // Intercepts back: when there are unsaved changes it raises the discard dialog flag
        // instead of leaving.
        BackHandler {
            if (viewModel.hasUnsavedChanges) {
                viewModel.showDiscardDialog.update { true }
            } else {
                composeNavigator.navigateBack()
            }
        }

        DealEditDialogs(composeNavigator, viewModel)

        // The sheet exists only while isCallSheetVisible is true; dismissing it clears that flag,
        // which removes the sheet.
        if (isCallSheetVisible) {
            JalvolorModalBottomSheet(
                sheetState = sheetState,
                shape = RoundedCornerShape(8.dp, 8.dp, 0.dp, 0.dp),
                onDismissRequest = { viewModel.isCallSheetVisible.update { false } },
            ) {
                CallSheetContent(viewModel, composeNavigator, callSheetHolder)
            }
        }

        Column {
            val navigationIcon = ImageVector.vectorResource(Icons.ic_arrow_back)
            val title = if (viewModel.isEditMode) ResourceIds.edit_deal else ResourceIds.add_deal
            // The overflow action appears only for an existing deal (dealId set) with the menu
            // enabled; tapping it raises showActionMenu.
            val actionIcon = if (viewModel.isActionMenuEnabled && viewModel.arguments.dealId != null) {
                ImageVector.vectorResource(Icons.ic_more)
            } else {
                null
            }
            // The back arrow goes through the dispatcher instead of navigating directly, so it
            // reaches the BackHandler above and gets the same unsaved-changes check.
            PipedriveTopAppBar(
                title = title,
                navigationIcon = navigationIcon,
                actionIcon = actionIcon,
                onNavigationClick = { onBackPressedDispatcherOwner?.onBackPressedDispatcher?.onBackPressed() },
                onActionClick = { viewModel.showActionMenu.update { true } },
            )

            val editPermission by viewModel.editPermission.observeAsState()
            // The four read-only and other-user cases show a text banner, CANT_EDIT shows a notice
            // after a 2 dp gap, and NONE shows nothing.
            when (editPermission) {
                DealEditPermission.CANT_ADD_READ_ONLY_ADMIN ->
                    PermissionWarning(stringResource(ResourceIds.cant_add_read_only_admin))

                DealEditPermission.CANT_ADD_READ_ONLY_REGULAR ->
                    PermissionWarning(stringResource(ResourceIds.cant_add_read_only_regular))

                DealEditPermission.CANT_EDIT_READ_ONLY ->
                    PermissionWarning(stringResource(ResourceIds.cant_edit_read_only))

                DealEditPermission.CANT_EDIT_OTHER_USER ->
                    PermissionWarning(stringResource(ResourceIds.cant_edit_other_user))

                DealEditPermission.CANT_EDIT -> {
                    Spacer(modifier = Modifier.padding(top = 2.dp))
                    CantEditNotice()
                }

                DealEditPermission.NONE -> Unit
            }
            // Only CANT_EDIT and CANT_EDIT_OTHER_USER disable the rows and the save button; the
            // other read-only cases and a null value not yet emitted keep them enabled. For
            // example, CANT_EDIT_READ_ONLY shows its banner but isEditable stays true.
            val isEditable = editPermission != DealEditPermission.CANT_EDIT &&
                editPermission != DealEditPermission.CANT_EDIT_OTHER_USER

            Box(modifier = Modifier.fillMaxSize()) {
                DealFields(viewModel, composeNavigator, viewModelCustomFields, callSheetHolder, isEditable)
                val snackbarMessage by viewModel.snackbarMessage.observeAsState()
                // SaveButton reads this same state to raise itself while the snackbar shows.
                val isSnackbarVisible = remember { mutableStateOf(false) }
                MessageSnackbar(
                    snackbarMessage,
                    isSnackbarVisible,
                    viewModel.isEditMode,
                    Modifier
                        .align(Alignment.BottomCenter)
                        .navigationBarsPadding(),
                )
                // Drawn after the list inside the Box, so it sits on top of the rows.
                SaveButton(viewModel, isEditable, isSnackbarVisible.value)
            }
        }
    }
}

/**
 * Emits the thirteen fixed rows in a set order: title, person, org, spacer, currency, value,
 * stage, probability, close date, label, owner, visibility, phone. ScrollHandle hardcodes these
 * positions, so adding, removing or reordering items here means its indices must change too.
 */
private fun LazyListScope.dealDefaultFields(
    composeNavigator: AppNavigator,
    viewModel: DealEditViewModel,
    viewModelCustomFields: CustomFieldsNavigator,
    sheetHolder: SheetHolder,
    enabled: Boolean,
) {
    item {
        // The title row is the only one here that is not given the enabled flag.
        DealTitleField(
            viewModel,
            Modifier
                .fillMaxWidth()
                .padding(16.dp),
        )
    }
    item {
        PersonField(composeNavigator, viewModel, enabled)
    }
    item {
        OrganizationField(composeNavigator, viewModel, enabled)
    }
    // Index 3; it holds no field, but ScrollHandle still counts it.
    item {
        Spacer(modifier = Modifier.height(16.dp))
    }
    item {
        CurrencyField(viewModel, enabled)
    }
    item {
        ValueField(viewModel, enabled)
    }
    item {
        StageField(composeNavigator, viewModel, enabled)
    }
    item {
        ProbabilityField(viewModel, enabled)
    }
    item {
        CloseDateField(composeNavigator, viewModel, viewModelCustomFields, enabled)
    }
    item {
        LabelField(composeNavigator, viewModel, enabled)
    }
    item {
        OwnerField(composeNavigator, viewModel, enabled)
    }
    item {
        VisibilityField(composeNavigator, viewModel, sheetHolder, enabled)
    }
    item {
        PhoneField(viewModel, sheetHolder, enabled)
    }
}

/**
 * Carries out one-shot scroll requests from the view model on the shared list state.
 */
@Composable
fun ScrollHandle(
    viewModel: DealEditViewModel,
    state: LazyListState,
) {
    val scrollTo by viewModel.scrollTo.collectAsState()
    LaunchedEffect(scrollTo) {
        // Indices follow the item order of dealDefaultFields; custom fields come after its 13 items.
        val index = when (scrollTo) {
            null -> null
            DealEditField.PERSON -> 1
            DealEditField.ORG -> 2
            DealEditField.VALUE -> 5
            DealEditField.PROBABILITY -> 7
            DealEditField.CLOSE_DATE -> 8
            DealEditField.LABEL -> 9
            // With a customFieldScrollIndex of 2, this scrolls to item 15, the third custom row.
            DealEditField.CUSTOM -> viewModel.customFieldScrollIndex + 13
        }
        if (index != null) {
            // An offset of 0 aligns the top of the target row with the top edge of the list.
            state.scrollToItem(index, 0)
        }
        // Clearing the request afterwards lets the same field be requested again; without this, an
        // equal value would not restart the keyed effect. The clear itself reruns the effect with
        // null, which only sets null again.
        viewModel.scrollTo.update { null }
    }
}
