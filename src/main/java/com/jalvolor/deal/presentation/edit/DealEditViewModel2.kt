/*
 * View model of the deal editor, which loads the deal once when it is created and then keeps two
 * copies of it. The loading runs in an IO coroutine started by init and goes through the deal
 * business layer; initialize stores the opened deal as initialDeal and hands a second copy to
 * edit. Most setters funnel through edit, which replaces editedDeal and recomputes dealState,
 * hasOrganization, hasChanges and saveEnabled under one lock. The screen's row flows are mapped
 * from editedDeal by dealField or field, and saving writes editedDeal before making it the new
 * initialDeal.
 */
package com.jalvolor.deal.presentation.edit

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.calling.CallerInterface
import app.calling.CellularCaller
import app.config.OwnerSelectionContent
import app.config.OwnerSelector
import app.currency.FeatureRepository
import app.customfield2.CustomField
import app.models.organization.Organization
import app.models.organization.Person
import app.velririx.DealRepository as DealBusiness
import app.velririx.DefaultFieldsDeclaration
import com.jalvolor.base.presentation.utils.CallActionsProvider
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.models.Deal
import com.jalvolor.models.DealStatus
import com.jalvolor.models.FeatureType
import com.jalvolor.models.FeatureUsageCap
import com.jalvolor.models.ModelData
import com.jalvolor.models.PersonFieldOption
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.uikit.compose.SourceMatcher
import com.jalvolor.uikit.util.FlowWithInitial
import com.jalvolor.uikit.util.toFlowWithInitial
import id.CoroutineContextProvider
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.filterNotNull
import app.router.screen.Screen
import kotlinx.coroutines.launch
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import router.args.DealEditInitArgs
import router.args.RequiredFieldsScreenArgs

/**
 * The deal editor's view model (written from its callers: dealEditModule builds it from the route's
 * DealEditInitArgs, the editor's glue hands it to DealEditCScreen as its DealEditViewModel). It opens the
 * deal of the arguments, or a new one with their stage, person, organization and title, through the deal
 * business layer (dealEditModule's DealRepository), keeps the edited copy beside the opened one, and saves,
 * discards or deletes it.
 */
class DealEditViewModel2(
    override val di: DI,
    private val args: DealEditInitArgs,
) : ViewModel(), DIAware, DealEditViewModel {

    /**
     * Each dependency is resolved from di by Kodein's instance() delegate the first time it is
     * used, not when the view model is built.
     */
    private val dealBusiness: DealBusiness by instance()
    private val personRepository: PersonRepository by instance()
    private val organizationRepository: OrganizationRepository by instance()
    private val featureRepository: FeatureRepository by instance()
    private val callUtils: CallActionsProvider by instance()
    private val cellularCaller: CellularCaller by instance()
    private val ownerContent: OwnerSelectionContent by instance()
    private val ownerPicker: OwnerSelector by instance()
    private val coroutineContextProvider: CoroutineContextProvider by instance()

    /**
     * The deal as opened or last saved; hasChanges compares every edit against it. It and
     * editedDeal hold blankDeal() until init's coroutine has loaded the real deal.
     */
    private val initialDeal = MutableStateFlow(blankDeal())
    private val editedDeal = MutableStateFlow(blankDeal())
    /**
     * A nullable mirror of editedDeal for the screen; it stays null until the first edit call,
     * which initialize makes.
     */
    private val dealState = MutableStateFlow<Deal?>(null)
    /**
     * Custom field values are kept apart from the deal, except the expected close date, which
     * onCustomFieldChanged writes onto the deal itself.
     */
    private val customFieldList = MutableStateFlow<List<CustomField>>(emptyList())
    /**
     * Null until initialize runs; defaultFieldsDeclaration filters out that null, so its
     * collectors wait for the first real declaration.
     */
    private val declaration = MutableStateFlow<DefaultFieldsDeclaration?>(null)
    /**
     * init stores an empty template and reloadDeal passes the stored one back into initialize.
     */
    private var dealTitleTemplate: String = ""

    /**
     * Starts true so the screen shows loading until init has called initialize.
     */
    private val isLoading = MutableStateFlow(true)
    private val isSaving = MutableStateFlow(false)
    private val isRefreshing = MutableStateFlow(false)
    private val isActionInProgress = MutableStateFlow(false)
    private val isVisible = MutableStateFlow(false)
    private val isEditable = MutableStateFlow(false)
    /**
     * Read by field(), saveEnabled, the display and edit permission flows and the pipeline check;
     * while it is true every row is enabled and not read-only.
     */
    private val canEditState = MutableStateFlow(true)
    private val isReadOnly = MutableStateFlow(false)
    /** DealEditDialogs shows its can-edit notice while this is true. */
    private val canEditNotice = MutableStateFlow(false)
    private val hasChanges = MutableStateFlow(false)
    private val hasOrganization = MutableStateFlow(false)
    private val saveEnabled = MutableStateFlow(false)
    private val selection = MutableStateFlow<DealEditField?>(null)
    private val expectedCloseDateEnabled = MutableStateFlow(true)
    /**
     * Seeded with the route's context and deal id only; the stage, status and counts keep the
     * argument class's defaults.
     */
    private val requiredFieldsArgs = MutableStateFlow(
        RequiredFieldsScreenArgs(openedFromContext = args.openedFromContext, dealLocalId = args.dealLocalId),
    )

    init {
        // The load runs on the IO context, and isLoading is cleared only after initialize, so the
        // rows already hold the deal when loading ends.
        viewModelScope.launch(coroutineContextProvider.io) {
            val deal = dealBusiness.createDeal(
                args.dealLocalId,
                args.stageId,
                args.personLocalId,
                args.organizationLocalId,
                args.titleProvided,
            )
            // first() suspends until the declaration flow emits once and then stops collecting.
            initialize("", deal, dealBusiness.getDealCustomFields(deal), dealBusiness.observeDefaultFields().first())
            isLoading.value = false
        }
    }

    override fun initialize(
        dealTitleTemplate: String,
        deal: Deal?,
        customFields: List<CustomField>,
        defaultFieldsDeclaration: DefaultFieldsDeclaration,
    ) {
        this.dealTitleTemplate = dealTitleTemplate
        val opened = deal ?: blankDeal()
        // Here and in edit the two flows receive separate copies, so changing one never changes
        // the object the other holds.
        initialDeal.value = opened.copy()
        customFieldList.value = customFields
        declaration.value = defaultFieldsDeclaration
        // edit is called after initialDeal is set, so its comparison sees the same deal on both
        // sides and hasChanges becomes false right after opening.
        edit { opened.copy() }
    }

    /** Applies a change to the edited deal and recomputes what depends on it. */
    private fun edit(change: (Deal) -> Deal) {
        // Setters run on the caller's thread while the pipeline, person and organization changes
        // run in IO coroutines; the lock keeps each read-modify-write and its derived flags
        // together.
        synchronized(this) {
            val updated = change(editedDeal.value)
            editedDeal.value = updated
            dealState.value = updated
            hasOrganization.value = updated.organization != null
            // The comparison is by value, so setting the title from "A" to "B" gives true, and
            // setting it back to "A" gives false again.
            hasChanges.value = updated != initialDeal.value
            // A title of "   " counts as blank, so save stays disabled until it has visible text.
            saveEnabled.value = !updated.title.isNullOrBlank() && canEditState.value
        }
    }

    override fun getInitArgs(): DealEditInitArgs = args

    override fun getInitialDeal(): MutableStateFlow<Deal> = initialDeal

    override fun getEditedDeal(): MutableStateFlow<Deal> = editedDeal

    override fun observeDealState(): StateFlow<Deal?> = dealState

    override fun setDeal(deal: Deal) = edit { deal }

    override fun setTitle(title: String?) = edit { it.copy(title = title) }

    /**
     * "12.5" stores 12.5; any text that does not parse, such as "" or "12,5", stores 0.0.
     */
    override fun setDealValue(value: String) = edit { it.copy(value = value.toDoubleOrNull() ?: 0.0) }

    /**
     * "40" stores 40; "40%" or "" stores null.
     */
    override fun setProbability(probability: String?) = edit { it.copy(probability = probability?.toLongOrNull()) }

    /**
     * Only the code is stored on the deal.
     */
    override fun onCurrencySelected(code: String, currencyText: String) = edit { it.copy(currencyCode = code) }

    override fun onOwnerSelected(userJalvolorId: Long, name: String?) =
        edit { it.copy(ownerJalvolorId = userJalvolorId, ownerName = name) }

    override fun setLabelIds(labelIds: List<String>) = edit { it.copy(labelIds = labelIds) }

    override fun onStageSelected(stage: Long) = edit { it.copy(stage = stage) }

    /** A new pipeline starts the deal in its first stage. */
    override fun onPipelineSelected(pipelineId: Long) {
        viewModelScope.launch(coroutineContextProvider.io) {
            // A pipeline that has no stages leaves the deal without a stage (null).
            val firstStage = dealBusiness.getStageIds(pipelineId).firstOrNull()
            edit { it.copy(pipelineId = pipelineId, stage = firstStage) }
        }
    }

    /** The person's organization comes with the person. */
    override fun onPersonSelected(personLocalId: Long) {
        viewModelScope.launch(coroutineContextProvider.io) {
            // An id with no stored person ends the coroutine without any edit.
            val person = personRepository.getByLocalId(personLocalId) ?: return@launch
            // If the person has no organization, the deal keeps its current one.
            edit { it.copy(person = person, organization = person.organization ?: it.organization) }
        }
    }

    override fun onOrganizationSelected(orgLocalId: Long) {
        viewModelScope.launch(coroutineContextProvider.io) {
            val organization = organizationRepository.getByLocalId(orgLocalId) ?: return@launch
            edit { it.copy(organization = organization) }
        }
    }

    override fun onFieldOptionSelected(fieldOption: PersonFieldOption) = edit { it.copy(visibleTo = fieldOption.id) }

    override fun onCustomFieldChanged(customField: CustomField) {
        // The close date belongs to the deal itself, so it goes through edit and never enters
        // customFieldList.
        if (customField.key == CLOSE_DATE_KEY) {
            edit { it.copy(expectedCloseDate = customField.value) }
            return
        }
        // The field is replaced by key. If its key is not in the list, the list stays the same,
        // but hasChanges is still set.
        customFieldList.update { fields -> fields.map { if (it.key == customField.key) customField else it } }
        hasChanges.value = true
    }

    /** Saves the edited deal; it becomes the opened one. */
    override fun onSavePressed() {
        viewModelScope.launch(coroutineContextProvider.io) {
            // isSaving brackets the save call. initialDeal is replaced only after saveDeal
            // returns, so later edits are compared against what was saved.
            isSaving.value = true
            val deal = editedDeal.value
            dealBusiness.saveDeal(deal)
            initialDeal.value = deal.copy()
            hasChanges.value = false
            isSaving.value = false
        }
    }

    override fun onDiscardPressed() = resetForm()

    /**
     * Putting a copy of initialDeal back through edit makes hasChanges false and restores the
     * derived flags to the opened deal.
     */
    override fun resetForm() = edit { initialDeal.value.copy() }

    override fun onDeletePressed() {
        viewModelScope.launch(coroutineContextProvider.io) {
            isActionInProgress.value = true
            dealBusiness.deleteDeal(editedDeal.value)
            isActionInProgress.value = false
            // Set after deleteDeal returns, so collectors of dealDeleted see the deal only once it
            // is gone from the business layer.
            dealDeleted.value = editedDeal.value
        }
    }

    override fun dismissDialog() {
        // Clears the selected field as well as the dialog flag, so the next dialog opens without a
        // target.
        selection.value = null
        isVisible.value = false
    }

    override fun hasLostReasonField(): Boolean = editedDeal.value.status == DealStatus.LOST

    override fun canEdit(): Boolean = canEditState.value

    override fun isPipelineSelectable(): Boolean = canEditState.value

    override fun isCustomFieldsExpanded(): Boolean = customFieldList.value.isNotEmpty()

    /**
     * Counts only the rows not hidden; a list with every field hidden gives 0.
     */
    override fun getVisibleFieldCount(): Int = customFieldList.value.count { !it.isHidden }

    /**
     * Each row's state comes from canEditState alone; the important, required and warning flags
     * are always false here.
     */
    private fun <T> field(value: T) = FieldUiModel(
        isImportant = false,
        isRequired = false,
        isReadOnly = !canEditState.value,
        isHidden = false,
        isRequiredWarning = false,
        addVisibleFlag = true,
        value = value,
        isEnabled = canEditState.value,
    )

    /**
     * The initial value is computed from the current editedDeal, so the first composition shows
     * the deal without waiting for the map to emit. Each call builds a new flow.
     */
    private fun <T> dealField(value: (Deal) -> T): FlowWithInitial<FieldUiModel<T>> =
        editedDeal.map { field(value(it)) }.toFlowWithInitial(field(value(editedDeal.value)))

    override fun getTitleField(): FlowWithInitial<FieldUiModel<String>> = dealField { it.title.orEmpty() }

    override val value: FlowWithInitial<FieldUiModel<String>>
        get() = dealField { it.value.toString() }

    override fun getProbability(): FlowWithInitial<String> =
        editedDeal.map { it.probability?.toString().orEmpty() }.toFlowWithInitial(editedDeal.value.probability?.toString().orEmpty())

    override fun getCurrencyCode(): FlowWithInitial<String> =
        editedDeal.map { it.currencyCode.orEmpty() }.toFlowWithInitial(editedDeal.value.currencyCode.orEmpty())

    /**
     * Falls back to the code itself when the currency is not found or has no symbol; a deal
     * without a code gives "".
     */
    override fun getCurrencySymbol(): FlowWithInitial<String> = editedDeal.map { deal ->
        deal.currencyCode?.let { dealBusiness.fetchCurrency(it)?.symbol ?: it }.orEmpty()
    }.toFlowWithInitial("")

    // One flow for every read: a row collects it as state on each composition (a new flow would start over each time).
    private val pipelineIdField by lazy { dealField { (it.pipelineId ?: 0L).toInt() } }

    /**
     * A null pipeline id gives 0; a present one is narrowed from Long with toInt().
     */
    override fun getPipelineId(): FlowWithInitial<FieldUiModel<Int>> = pipelineIdField

    /**
     * A deal without a stage gives 0.
     */
    override fun getStageId(): FlowWithInitial<FieldUiModel<Long>> = dealField { it.stage ?: 0L }

    /** The stage's place in its pipeline, 0 when it has none. */
    override fun getStageIndex(): FlowWithInitial<FieldUiModel<Int>> = editedDeal.map { deal ->
        val stages = deal.pipelineId?.let { dealBusiness.getStageIds(it) }.orEmpty()
        // For stages [10, 20, 30], stage 20 gives 1; a stage not in the list (index -1) or a null
        // stage gives 0.
        field(stages.indexOf(deal.stage).coerceAtLeast(0))
    }.toFlowWithInitial(field(0))

    /** The deal's label ids, with the options and type of the company's label field. */
    override fun getLabels(): FlowWithInitial<FieldUiModel<List<String>>> =
        combine(editedDeal, declaration) { deal, fields ->
            field(deal.labelIds.orEmpty()).copy(
                options = fields?.labelCustomField?.options.orEmpty(),
                fieldType = fields?.labelCustomField?.fieldType,
            )
        }.toFlowWithInitial(field(editedDeal.value.labelIds.orEmpty()))

    /**
     * Label ids that are not numbers are dropped: ["3", "x"] gives [3].
     */
    override fun getSelectedLabelIds(): FlowWithInitial<List<Long>> =
        editedDeal.map { deal -> deal.labelIds.orEmpty().mapNotNull { it.toLongOrNull() } }.toFlowWithInitial(emptyList())

    /**
     * A deal without a person gets an empty placeholder, so the row always has a value to show.
     */
    override fun getPersonField(): FlowWithInitial<FieldUiModel<Person>> =
        dealField { it.person ?: Person(ModelData(null), null) }

    override fun getOrganizationField(): FlowWithInitial<FieldUiModel<Organization>> =
        dealField { it.organization ?: Organization(ModelData(null), null, visibleTo = null) }

    /**
     * Each call builds a new flow; customFields below is the single shared state of the same
     * mapping.
     */
    override fun getCustomFields(): FlowWithInitial<List<FieldUiModel<CustomField>>> =
        customFieldList.map { fields -> fields.map { field(it) } }.toFlowWithInitial(emptyList())

    override fun getFieldDeclarations(): Flow<DefaultFieldsDeclaration> = dealBusiness.observeDefaultFields()

    /** The visible-to options the company allows. */
    override fun getFieldOptions(): FlowWithInitial<List<PersonFieldOption>> =
        flow { emit(dealBusiness.fetchLocalDeals()) }.toFlowWithInitial(emptyList())

    /**
     * The options are fetched only when the state is first collected, and it stays shared after
     * that.
     */
    override val fieldOptions: StateFlow<List<PersonFieldOption>> by lazy {
        getFieldOptions().stateIn(viewModelScope, SharingStarted.Lazily, emptyList())
    }

    private val visibleToOption by lazy {
        // A visibleTo id that matches none of the options gives a default PersonFieldOption.
        combine(editedDeal, fieldOptions) { deal, options ->
            options.firstOrNull { it.id == deal.visibleTo } ?: PersonFieldOption()
        }.toFlowWithInitial(PersonFieldOption())
    }

    override fun getSelectedFieldOption(): FlowWithInitial<PersonFieldOption> = visibleToOption

    /** The company's deal cap, which the editor's banner shows. */
    private fun dealCap(): FlowWithInitial<FeatureUsageCap> =
        flow { emit(featureRepository.fetchFeature(FeatureType.DEAL) ?: FeatureUsageCap.unlimited()) }
            .toFlowWithInitial(FeatureUsageCap.unlimited())

    /**
     * Both pickers return a fresh dealCap flow, so each collection fetches the feature again; a
     * missing feature counts as unlimited.
     */
    override fun getSelectedStage(): FlowWithInitial<FeatureUsageCap> = dealCap()

    override fun getSelectedPipeline(): FlowWithInitial<FeatureUsageCap> = dealCap()

    /**
     * Only canEditState decides the mode: true gives NONE, false gives CANT_EDIT.
     */
    override fun getDisplayMode(): FlowWithInitial<DisplayModePermission> =
        canEditState.map { if (it) DisplayModePermission.NONE else DisplayModePermission.CANT_EDIT }
            .toFlowWithInitial(DisplayModePermission.NONE)

    /** The deal's pipeline with its stages; null while the deal has none. */
    override fun getPipelinePicker(): FlowWithInitial<PipelinePickerState> = editedDeal.map { deal ->
        val pipelineId = deal.pipelineId ?: return@map null
        val pipeline = dealBusiness.fetchPipeline(pipelineId) ?: return@map null
        val stages = dealBusiness.getStagesForPipeline(pipelineId)
        // A deal without an owner passes 0. The whole mapping runs on the IO context because of
        // flowOn.
        DealEditParams(pipeline.name, pipelineId, deal.ownerJalvolorId ?: 0L, stages, deal.stage, probability = pipeline.dealProbability)
    }.flowOn(coroutineContextProvider.io).toFlowWithInitial(null)

    override fun getRequiredFieldsArgs(): MutableStateFlow<RequiredFieldsScreenArgs> = requiredFieldsArgs

    /**
     * Matches a source only when it equals the route's openedFromContext exactly.
     */
    override fun getSourceMatcher(): SourceMatcher = SourceMatcher { it == args.openedFromContext }

    override fun getCaller(): CellularCaller = cellularCaller

    override fun getOwnerSelectionContent(): OwnerSelectionContent = ownerContent

    override fun getOwnerSelector(): OwnerSelector = ownerPicker

    override fun buildMenuItems(context: Context): List<CallerInterface> = callUtils.getCallTypes(context)

    override fun buildCallSheetItems(
        activityContext: Context,
        customPhone: CallSheetItem.PhoneCallOption,
    ): List<CallSheetItem> = callUtils.getPhoneCallOptions(activityContext, customPhone)

    override fun observeSaveEnabled(): StateFlow<Boolean> = saveEnabled
    override fun observeIsLoading(): MutableStateFlow<Boolean> = isLoading
    override fun observeIsSaving(): MutableStateFlow<Boolean> = isSaving
    override fun observeHasOrganization(): MutableStateFlow<Boolean> = hasOrganization
    /**
     * Returns the notice flag, not canEditState, so the screen's can-edit observer drives the
     * notice dialog.
     */
    override fun observeCanEdit(): MutableStateFlow<Boolean> = canEditNotice
    override fun observeIsReadOnly(): MutableStateFlow<Boolean> = isReadOnly
    override fun observeSelection(): MutableStateFlow<DealEditField?> = selection
    override fun observeIsVisible(): MutableStateFlow<Boolean> = isVisible
    override fun observeIsEditable(): MutableStateFlow<Boolean> = isEditable
    override fun observeIsRefreshing(): MutableStateFlow<Boolean> = isRefreshing
    override fun observeIsActionInProgress(): MutableStateFlow<Boolean> = isActionInProgress
    override fun observeHasChanges(): MutableStateFlow<Boolean> = hasChanges
    override fun observeIsExpectedCloseDateEnabled(): MutableStateFlow<Boolean> = expectedCloseDateEnabled

    /**
     * Shared and started eagerly, so the list is already up to date when the screen first reads
     * it.
     */
    override val customFields: StateFlow<List<FieldUiModel<CustomField>>> =
        customFieldList.map { fields -> fields.map { field(it) } }
            .stateIn(viewModelScope, SharingStarted.Eagerly, emptyList())

    /**
     * Same rule as getDisplayMode, but held as a StateFlow started eagerly.
     */
    override val editPermission: StateFlow<DealEditPermission> =
        canEditState.map { if (it) DealEditPermission.NONE else DealEditPermission.CANT_EDIT }
            .stateIn(viewModelScope, SharingStarted.Eagerly, DealEditPermission.NONE)

    override val defaultFieldsDeclaration: Flow<DefaultFieldsDeclaration> = declaration.filterNotNull()

    /**
     * One-shot signals that the screen observes; dealSaved and dealDeleted are set here after the
     * business call returns.
     */
    override val snackbarMessage = MutableStateFlow<String?>(null)
    override val launchRequired = MutableStateFlow<Screen?>(null)
    override val dealSaved = MutableStateFlow<Deal?>(null)
    override val dealDeleted = MutableStateFlow<Deal?>(null)
    override val closeScreenWithoutChange = MutableStateFlow(false)
    override val showDiscardDialog = MutableStateFlow(false)
    override val showActionMenu = MutableStateFlow(false)

    /** No route of the graph is tagged as the deal-added screen, so a saved new deal goes back with its id. */
    override val shouldReturnToDealAdded: Boolean = false

    /** The editor's action menu has no items of its own (delete is the deal details' action). */
    override val isActionMenuEnabled: Boolean = false

    /** The first custom field; DealEditField.CUSTOM names no particular one. */
    override val customFieldScrollIndex: Int = 0

    /** Saves the deal (an empty title becomes [defaultTitle]); [dealSaved] then holds it and the screen closes. */
    override fun saveDeal(
        defaultTitle: String,
        deal: Deal?,
        customFields: List<CustomField>,
        defaultFieldsDeclaration: DefaultFieldsDeclaration,
    ) {
        // A null deal saves the edited one.
        val edited = deal ?: editedDeal.value
        // A blank title, for example "  ", is replaced by defaultTitle; any other title is kept as
        // typed.
        val toSave = if (edited.title.isNullOrBlank()) edited.copy(title = defaultTitle) else edited
        // Replaces each existing field with the passed field of the same key; passed fields whose
        // keys are not in the list are ignored.
        customFieldList.update { fields -> fields.map { field -> customFields.firstOrNull { it.key == field.key } ?: field } }
        viewModelScope.launch(coroutineContextProvider.io) {
            isSaving.value = true
            dealBusiness.saveDeal(toSave)
            initialDeal.value = toSave.copy()
            hasChanges.value = false
            isSaving.value = false
            // Set last, after initialDeal and hasChanges, so the screen closes on a form that
            // reports no unsaved changes.
            dealSaved.value = toSave
        }
    }

    override fun reloadDeal(deal: Deal) {
        viewModelScope.launch(coroutineContextProvider.io) {
            // Only the local id is passed; the stage, person, organization and title are null, so
            // the stored deal is opened as it is. isLoading is not touched here.
            val stored = dealBusiness.createDeal(deal.localId, null, null, null, null)
            initialize(dealTitleTemplate, stored, dealBusiness.getDealCustomFields(stored), dealBusiness.observeDefaultFields().first())
        }
    }

    override fun onCustomFieldsLoaded(customFields: List<CustomField>) {
        // Only keys already in the list are applied. For example, a loaded close date reaches the
        // deal only when the list already holds that key.
        customFields.forEach { edited -> if (customFieldList.value.any { it.key == edited.key }) onCustomFieldChanged(edited) }
    }

    /**
     * blankDeal builds an open deal with value 0.0 and no labels; it is shown until the real deal
     * has loaded and replaces a null deal in initialize.
     */
    private companion object {
        /** The key of the expected close date when the custom field editor edits it (DealClosedDateKt). */
        const val CLOSE_DATE_KEY = "expected_close_date"

        /** The deal shown until the opened one is loaded. */
        fun blankDeal() = Deal(
            ModelData(null, null),
            value = 0.0,
            status = DealStatus.OPEN,
            labelIds = null,
            undoneActivitiesCount = 0,
            visibleTo = 0,
        )
    }
}
