package com.jalvolor.presentation.leads.editing

import android.content.Context
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.vector.ImageVector
import app.config.CustomFieldsNavigator
import app.config.OwnerSelectionContent
import app.config.OwnerSelector
import app.customfield2.CustomField
import app.dialer.DecimalKeyListener as LocaleDecimalKeyListener
import app.htmltext.JalvolorRequiredTextFieldNoState
import app.lead2.Lead
import app.lead2.LeadLabel
import app.models.organization.Organization
import app.models.organization.Person
import app.navigation.AppNavigator
import com.jalvolor.models.FeatureUsageCap
import com.jalvolor.uikit.compose.SourceMatcher
import com.jalvolor.uikit.compose.components.dialog.JalvolorModalBottomSheet as UiKitModalBottomSheet
import com.jalvolor.uikit.compose.VisibleToBottomSheet as UiKitVisibleToBottomSheet
import com.jalvolor.uikit.util.FlowWithInitial
import com.jalvolor.util.formatter.LocaleNumberFormatter
import com.jalvolor.utils.LocaleManager
import dialogs.titledAlertDialog as UiKitTitledAlertDialog
import java.text.DecimalFormatSymbols
import java.util.Locale
import router.args.toDetailsModel
import visibility.CustomFieldVisibilityOption
import app.htmltext.NumberTextField as UiKitNumberTextField
import app.ui.list.LabelRowLead as UiKitLabelRowLead
import app.ui.toolbar.CenteredToolbar as UiKitCenteredToolbar
import app.ui2.EditRowView as UiKitEditRowView
import ui.association.AssociationContact as UiKitAssociationContact

// The lead editor's screen (LeadEditCScreenKt) reads its state and calls the UI kit in other forms
// than they are declared: the state's names below stand for the view model's fields, and the
// overloads hand each call on to the UI-kit piece of that name.

/** Loading while the lead (stored or new) is not in the state yet. */
internal val LeadEditCViewModel.LeadEditState.isLoading: Boolean
    get() = currentLead == null

internal val LeadEditCViewModel.LeadEditState.isDone: Boolean
    get() = navigateBack

/** A save was asked for and the screen is leaving (the view model sets navigateBack as it saves). */
internal val LeadEditCViewModel.LeadEditState.isSaving: Boolean
    get() = navigateBack

internal val LeadEditCViewModel.LeadEditState.isUnfilledDialogShown: Boolean
    get() = showUnfilledWarning

internal val LeadEditCViewModel.LeadEditState.isVisibleToSheetShown: Boolean
    get() = showVisibleToBottomSheet

internal val LeadEditCViewModel.LeadEditState.visibleToGroups: FlowWithInitial<List<CustomFieldVisibilityOption>>
    get() = visibleToOptions

internal val LeadEditCViewModel.LeadEditState.featureUsageCap: FlowWithInitial<FeatureUsageCap?>
    get() = dealLeadCap

internal val LeadEditCViewModel.LeadEditState.lead: Lead?
    get() = currentLead

/** The lead's labels (the view model loads those of the lead's label ids). */
internal val LeadEditCViewModel.LeadEditState.labels: List<LeadLabel>
    get() = leadLabels

internal val LeadLabel.id: String?
    get() = jalvolorId

/** The amount the view model edits on the lead itself. */
internal val LeadEditCViewModel.LeadEditState.leadValue: Double
    get() = currentLead?.amount ?: value

internal val LeadEditCViewModel.LeadEditState.locale: LocaleManager
    get() = languageUtils

internal val LeadEditCViewModel.LeadEditState.selectedOwner: Long?
    get() = currentLead?.ownerId

internal val LeadEditCViewModel.LeadEditState.ownerManager: LeadOwnerField
    get() = LeadOwnerField(ownerViewContract, ownerUI, canEdit)

/** The lead's currency as the value field needs it: its fraction digits (2 for an unknown code). */
internal val LeadEditCViewModel.LeadEditState.currency: CurrencyDigits
    get() = CurrencyDigits(
        currentLead?.currency?.let { code -> runCatching { java.util.Currency.getInstance(code).defaultFractionDigits }.getOrNull() }
            ?.takeIf { it >= 0 } ?: 2,
    )

internal class CurrencyDigits(val decimals: Int)

/** A contact not on the server yet (created offline, no server id). */
internal val Organization.isOffline: Boolean
    get() = jalvolorId == null

internal val Person.isOffline: Boolean
    get() = jalvolorId == null

internal fun LocaleNumberFormatter.format(value: Double): String? = formatNumber(value)

/** The amount as it is offered for editing: every fraction digit, no grouping. */
internal fun LocaleNumberFormatter.formatForEditing(value: Double): String = formatFull(value)

internal fun LocaleNumberFormatter.parse(text: String): Double = parseNumber(text)

/** Accepts a decimal number of the device's locale with at most [decimals] fraction digits. */
internal fun DecimalKeyListener(decimals: Int): SourceMatcher {
    val locale = Locale.getDefault()
    val keys = LocaleDecimalKeyListener(locale)
    val separator = DecimalFormatSymbols(locale).decimalSeparator
    return SourceMatcher { text -> keys.matches(text) && text.substringAfter(separator, "").length <= decimals }
}

/** Selecting a custom field opens its editor; the result comes back under "customFieldResult". */
internal fun CustomFieldsNavigator.onCustomFieldClicked(
    @Suppress("UNUSED_PARAMETER") context: Context,
    navigator: AppNavigator,
    customField: CustomField,
) {
    updateCustomField(customField)
    navigator.navigateToCustomFieldDetails(customField.toDetailsModel())
}

/** The owner row: the owner selector marks [selectedOwnerId] and hands a pick on. */
internal class LeadOwnerField(
    private val selector: OwnerSelector,
    private val content: OwnerSelectionContent,
    private val canEdit: Boolean,
) {
    @Composable
    fun show(
        selectedOwnerId: Long?,
        onOwnerSelected: (Long, String?) -> Unit,
        disabledOwnerIds: List<Long>,
        composeNavigator: AppNavigator,
        isLoading: Boolean,
        modifier: Modifier,
    ) {
        LaunchedEffect(selectedOwnerId) { selector.selectOwner(selectedOwnerId) }
        content.show(
            selector,
            { ownerId, name -> ownerId?.let { onOwnerSelected(it, name) } },
            disabledOwnerIds,
            composeNavigator,
            canEdit && !isLoading,
            modifier,
        )
    }
}

@Composable
internal fun EditRowView(
    title: Int,
    description: String,
    paddingStart: Int,
    isLoading: Boolean,
    onRowClicked: () -> Unit,
) = UiKitEditRowView(iconName = title, value = description, borderSide = paddingStart, clickable = !isLoading, onClick = onRowClicked)

@Composable
internal fun titledAlertDialog(
    title: String,
    message: String?,
    confirmButton: String,
    dismissButton: String?,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit,
) = UiKitTitledAlertDialog(title, message, confirmButton, dismissButton, onConfirm, onDismiss)

/**
 * The person or organization row: [isAssociated] marks a contact on the server; a contact with an id
 * but no name (one the user may not see) shows locked, and only then [showDeleteButton] offers to
 * unlink it.
 */
@Composable
internal fun AssociationContact(
    @Suppress("UNUSED_PARAMETER") isPerson: Boolean,
    orgOrPersonName: String?,
    isAssociated: Boolean,
    showTrailingText: Boolean,
    showAccent: Boolean,
    showAsterisk: Boolean,
    showDeleteButton: Boolean,
    isLoading: Boolean,
    onOrgOrPersonNameClicked: () -> Unit,
    deleteAssociationButtonClicked: () -> Unit,
) = UiKitAssociationContact(
    isSelected = isAssociated,
    text = orgOrPersonName,
    showTrailingText = showTrailingText,
    showAccent = showAccent,
    showAsterisk = showAsterisk,
    isLocked = showDeleteButton,
    isEnabled = !isLoading,
    onClick = onOrgOrPersonNameClicked,
    onClear = deleteAssociationButtonClicked,
)

@Composable
internal fun CenteredToolbar(
    title: Int,
    navigationAction: ImageVector,
    trailingAction1: ImageVector?,
    navigationActionClick: () -> Unit,
    trailingAction1Click: () -> Unit,
) = UiKitCenteredToolbar(
    titleRes = title,
    actionIcon = navigationAction,
    trailingIcon = trailingAction1,
    onActionClick = navigationActionClick,
    onSecondActionClick = trailingAction1Click,
)

@Composable
internal fun LabelRowLead(list: List<LeadLabel>?, onClick: () -> Unit, modifier: Modifier, isLoading: Boolean) =
    UiKitLabelRowLead(list, { if (!isLoading) onClick() }, modifier)

@Composable
internal fun NumberTextField(
    value: String,
    preFillText: String,
    label: String,
    keyboardOptions: KeyboardOptions,
    listener: SourceMatcher,
    onValueChanged: (String) -> Unit,
    modifier: Modifier = Modifier,
) = UiKitNumberTextField(
    textFocused = preFillText,
    textNotFocused = value,
    hint = label,
    keyboardOptions = keyboardOptions,
    inputFilter = listener,
    onValueChange = onValueChanged,
    modifier = modifier,
)

/** The lead's title field; its text is the [value] the state holds. */
@Composable
internal fun RequiredTextFieldNoState(
    label: String,
    onValueChanged: (String?) -> Unit,
    modifier: Modifier = Modifier,
    value: String,
    leadingIcon: Int?,
    isLoading: Boolean,
) = JalvolorRequiredTextFieldNoState(
    fieldTitle = label,
    onValueChange = onValueChanged,
    modifier = modifier,
    initialValue = value,
    iconRes = leadingIcon,
    enabled = !isLoading,
)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun JalvolorModalBottomSheet(
    onDismiss: () -> Unit,
    modalSheetState: SheetState,
    content: @Composable ColumnScope.() -> Unit,
) = UiKitModalBottomSheet(sheetState = modalSheetState, onDismissRequest = onDismiss, content = content)

@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun VisibleToBottomSheet(
    currentVisibleToIcon: Int,
    visibleGroups: FlowWithInitial<List<CustomFieldVisibilityOption>>,
    onVisibleToChanged: (CustomFieldVisibilityOption) -> Unit,
    modalSheetState: SheetState,
) = UiKitVisibleToBottomSheet(currentVisibleToIcon, visibleGroups, onVisibleToChanged, modalSheetState)
