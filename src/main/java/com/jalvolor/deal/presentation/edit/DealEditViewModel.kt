package com.jalvolor.deal.presentation.edit

import android.content.Context
import app.calling.CallerInterface
import app.calling.CellularCaller
import app.config.OwnerSelectionContent
import app.config.OwnerSelector
import app.customfield2.CustomField
import app.velririx.DefaultFieldsDeclaration
import app.models.organization.Organization
import app.models.organization.Person
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.models.Deal
import com.jalvolor.models.FeatureUsageCap
import com.jalvolor.models.PersonFieldOption
import com.jalvolor.uikit.compose.SourceMatcher
import com.jalvolor.uikit.util.FlowWithInitial
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.Flow
import router.args.DealEditInitArgs
import router.args.RequiredFieldsScreenArgs
import app.router.screen.Screen

/**
 * Contract for the deal edit screen. Members typed MutableStateFlow hand callers a writable flow,
 * so any code holding the view model can set those values as well as read them.
 */
interface DealEditViewModel {
    fun getPipelineId(): FlowWithInitial<FieldUiModel<Int>>

    fun getSelectedStage(): FlowWithInitial<FeatureUsageCap>

    fun onSavePressed()

    fun getInitialDeal(): MutableStateFlow<Deal>

    fun setProbability(probability: String?)

    fun getRequiredFieldsArgs(): MutableStateFlow<RequiredFieldsScreenArgs>

    fun onCurrencySelected(code: String, currencyText: String)

    fun hasLostReasonField(): Boolean

    fun onPersonSelected(personLocalId: Long)

    fun onOwnerSelected(userJalvolorId: Long, name: String?)

    fun getFieldOptions(): FlowWithInitial<List<PersonFieldOption>>

    /**
     * Declared with the read-side type StateFlow; an implementation may narrow it, as
     * DealEditViewModelStub does by returning MutableStateFlow.
     */
    fun observeSaveEnabled(): StateFlow<Boolean>

    fun setDeal(deal: Deal)

    fun onDiscardPressed()

    fun onPipelineSelected(pipelineId: Long)

    fun getCaller(): CellularCaller

    fun getStageId(): FlowWithInitial<FieldUiModel<Long>>

    fun getSelectedPipeline(): FlowWithInitial<FeatureUsageCap>

    fun canEdit(): Boolean

    fun getPersonField(): FlowWithInitial<FieldUiModel<Person>>

    fun setTitle(title: String?)

    fun getSourceMatcher(): SourceMatcher

    fun setDealValue(value: String)

    fun getVisibleFieldCount(): Int

    fun observeIsLoading(): MutableStateFlow<Boolean>

    fun observeIsSaving(): MutableStateFlow<Boolean>

    fun onCustomFieldChanged(customField: CustomField)

    fun observeHasOrganization(): MutableStateFlow<Boolean>

    fun observeCanEdit(): MutableStateFlow<Boolean>

    fun getCurrencySymbol(): FlowWithInitial<String>

    fun isPipelineSelectable(): Boolean

    fun getCustomFields(): FlowWithInitial<List<FieldUiModel<CustomField>>>

    fun onFieldOptionSelected(fieldOption: PersonFieldOption)

    fun observeIsReadOnly(): MutableStateFlow<Boolean>

    fun getCurrencyCode(): FlowWithInitial<String>

    fun getSelectedLabelIds(): FlowWithInitial<List<Long>>

    fun getFieldDeclarations(): Flow<DefaultFieldsDeclaration>

    fun getStageIndex(): FlowWithInitial<FieldUiModel<Int>>

    /**
     * The only member declared as a property; an implementation may back it with a getter that
     * runs on every read.
     */
    val value: FlowWithInitial<FieldUiModel<String>>

    fun observeSelection(): MutableStateFlow<DealEditField?>

    fun observeIsVisible(): MutableStateFlow<Boolean>

    fun getProbability(): FlowWithInitial<String>

    fun buildMenuItems(context: Context): List<CallerInterface>

    fun observeIsEditable(): MutableStateFlow<Boolean>

    fun observeIsRefreshing(): MutableStateFlow<Boolean>

    fun observeIsActionInProgress(): MutableStateFlow<Boolean>

    fun getLabels(): FlowWithInitial<FieldUiModel<List<String>>>

    fun setLabelIds(labelIds: List<String>)

    fun onStageSelected(stage: Long)

    fun observeHasChanges(): MutableStateFlow<Boolean>

    fun getTitleField(): FlowWithInitial<FieldUiModel<String>>

    fun getEditedDeal(): MutableStateFlow<Deal>

    /**
     * deal may be null. Whether the screen counts as editing an existing deal is decided by
     * isExistingDeal from the init args, not by this parameter.
     */
    fun initialize(
        dealTitleTemplate: String,
        deal: Deal?,
        customFields: List<CustomField>,
        defaultFieldsDeclaration: DefaultFieldsDeclaration,
    )

    fun getOwnerSelectionContent(): OwnerSelectionContent

    fun isCustomFieldsExpanded(): Boolean

    /**
     * isExistingDeal reads this, so an implementation must return usable init args whenever
     * isExistingDeal is called.
     */
    fun getInitArgs(): DealEditInitArgs

    fun dismissDialog()

    fun resetForm()

    // An existing deal is being edited when the init args carry a deal id.
    fun isExistingDeal(): Boolean = getInitArgs().dealLocalId != null

    fun getOrganizationField(): FlowWithInitial<FieldUiModel<Organization>>

    fun onOrganizationSelected(orgLocalId: Long)

    fun getOwnerSelector(): OwnerSelector

    fun getPipelinePicker(): FlowWithInitial<PipelinePickerState>

    fun observeDealState(): StateFlow<Deal?>

    fun getDisplayMode(): FlowWithInitial<DisplayModePermission>

    fun onDeletePressed()

    fun observeIsExpectedCloseDateEnabled(): MutableStateFlow<Boolean>

    fun buildCallSheetItems(
        activityContext: Context,
        customPhone: CallSheetItem.PhoneCallOption,
    ): List<CallSheetItem>

    fun getSelectedFieldOption(): FlowWithInitial<PersonFieldOption>

    // The members below are the ones DealEditCScreen reads (its other names are joined in DealEditCScreenJoins.kt).

    /** The visible-to options the company allows, as the visible-to sheet (VisibleToBottomSheet) lists them. */
    val fieldOptions: StateFlow<List<PersonFieldOption>>

    /** The deal's custom fields as the screen lists them, after the default fields. */
    val customFields: StateFlow<List<FieldUiModel<CustomField>>>

    /** The deal's default fields as the company declares them, once loaded. */
    val defaultFieldsDeclaration: Flow<DefaultFieldsDeclaration>

    /** Which read-only notice the screen shows; CANT_EDIT and CANT_EDIT_OTHER_USER also disable the fields. */
    val editPermission: StateFlow<DealEditPermission>

    /** A message the screen shows in its snackbar, or null. */
    val snackbarMessage: StateFlow<String?>

    /** A screen the editor must open before the deal can be saved, or null. */
    val launchRequired: StateFlow<Screen?>

    /** The deal once saved; the screen then closes. */
    val dealSaved: StateFlow<Deal?>

    /** The deal once deleted; the screen then closes. */
    val dealDeleted: StateFlow<Deal?>

    val closeScreenWithoutChange: StateFlow<Boolean>

    val showDiscardDialog: MutableStateFlow<Boolean>

    val showActionMenu: MutableStateFlow<Boolean>

    /** Whether a saved new deal returns to the screen tagged ScreenTag.DEAL_ADDED. */
    val shouldReturnToDealAdded: Boolean

    val isActionMenuEnabled: Boolean

    /** The place, among the custom fields, of the one the screen scrolls to for DealEditField.CUSTOM. */
    val customFieldScrollIndex: Int

    /** Saves [deal] (the edited one when null) with [customFields]; an empty title becomes [defaultTitle]. */
    fun saveDeal(
        defaultTitle: String,
        deal: Deal?,
        customFields: List<CustomField>,
        defaultFieldsDeclaration: DefaultFieldsDeclaration,
    )

    /** Reads [deal] again from storage, e.g. after another screen changed it. */
    fun reloadDeal(deal: Deal)

    /** Applies custom fields edited elsewhere (matched by key) to the deal's fields. */
    fun onCustomFieldsLoaded(customFields: List<CustomField>)
}
