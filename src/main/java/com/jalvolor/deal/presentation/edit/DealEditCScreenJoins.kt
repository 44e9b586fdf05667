package com.jalvolor.deal.presentation.edit

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.runtime.collectAsState
import androidx.lifecycle.LiveData
import androidx.lifecycle.map
import androidx.navigation.NavBackStackEntry
import app.config.CustomFieldsNavigator
import app.customfield2.CustomField
import app.navigation.AppNavigator
import app.router.screen.Screen
import cells.EditRowWithBottomSheetView
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.models.Deal
import com.jalvolor.uikit.compose.ModalSheetHolder
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import router.args.CustomFieldResultsArgs
import router.args.DealEditInitArgs
import router.args.LinkingResultArgs
import router.args.toDetailsModel

/*
 * DealEditCScreen's names for members that stand under other names (rule 1): the deal editor's contract
 * (DealEditViewModel), the navigator, the custom-field navigator and the linking/custom-field results.
 */

/** The screen observes its view model's state flows. */
@Composable
internal fun <T> StateFlow<T>.observeAsState(): State<T> = collectAsState()

internal val DealEditViewModel.deal: StateFlow<Deal?> get() = observeDealState()

internal val DealEditViewModel.isEditMode: Boolean get() = isExistingDeal()

internal val DealEditViewModel.hasUnsavedChanges: Boolean get() = observeHasChanges().value

internal val DealEditViewModel.arguments: DealEditInitArgs get() = getInitArgs()

internal val DealEditInitArgs.dealId: Long? get() = dealLocalId

/** The field the screen scrolls to is the one the view model selects. */
internal val DealEditViewModel.scrollTo: MutableStateFlow<DealEditField?> get() = observeSelection()

/** The call sheet is shown while the view model's read-only flag is set (as CustomFieldActionListener sets it for a phone). */
internal val DealEditViewModel.isCallSheetVisible: MutableStateFlow<Boolean> get() = observeIsReadOnly()

/** The label picker hands back the chosen label ids. */
internal fun DealEditViewModel.onLabelsSelected(labelIds: List<String>) = setLabelIds(labelIds)

/** The SQL row id the caller receives under "DEAL_SQL_ID" (as DealEditActivity returned it). */
internal val Deal.sqlId: Long? get() = localId

internal val LinkingResultArgs.orgId: Long? get() = orgLocalId

internal val LinkingResultArgs.personId: Long? get() = personLocalId

/** The custom field editor's second value is the one the field displays. */
internal val CustomFieldResultsArgs.displayValue: String? get() = secondaryValue

/** The field being edited in the custom field editor is the navigator's current one. */
internal val CustomFieldsNavigator.selectedField: LiveData<CustomField?> get() = customFieldsState

/** The fields edited through the navigator, as a list. */
internal val CustomFieldsNavigator.customFields: LiveData<List<CustomField>>
    get() = customFieldsState.map { listOfNotNull(it) }

internal fun AppNavigator.currentBackStackEntry(): NavBackStackEntry? = navController?.currentBackStackEntry

internal fun AppNavigator.navigate(screen: Screen) = navigateToDestination(screen)

/** Goes back to the entry of the route [tag], or one step back when it is not on the back stack. */
internal fun AppNavigator.navigateBackTo(tag: String) {
    if (navController?.popBackStack(tag, false) != true) navigateBack()
}

/** Leaves this screen; the screen below reads [value] under [key] from its saved state. */
internal fun <T> AppNavigator.navigateBackWithResult(key: String, value: T) {
    navController?.previousBackStackEntry?.savedStateHandle?.set(key, value)
    navigateBack()
}

/**
 * A custom field of the deal: its name and value; a tap opens the custom field editor on it (its result
 * comes back under "customFieldResult" to the navigator's selected field).
 */
@Composable
internal fun CustomFieldItem(
    customField: FieldUiModel<CustomField>,
    navigator: AppNavigator,
    viewModel: DealEditViewModel,
    customFieldsNavigator: CustomFieldsNavigator,
    phoneCallOptionList: ModalSheetHolder<CallSheetItem.PhoneCallOption>,
    context: Context,
) {
    val field = customField.value
    if (customField.isHidden) return
    EditRowWithBottomSheetView(
        title = field.name.orEmpty(),
        value = field.displayValue ?: field.value.orEmpty(),
        startPadding = 16,
        enabled = customField.isEnabled && !customField.isReadOnly,
        onClick = {
            navigator.navigateToCustomFieldDetails(field.toDetailsModel(viewModel.observeDealState().value?.localId))
            customFieldsNavigator.updateCustomField(field)
        },
    )
}
