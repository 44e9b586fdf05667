/*
 * Backs the lead add and edit screen. It loads an existing lead by local id, or builds a new local
 * lead with defaults and linked contacts. That lead is kept as currentLead inside one
 * MutableStateFlow of LeadEditScreenState, and each LeadEditEvent is turned into an in-place edit
 * of it. One-off navigation requests go out through a channel exposed as events, while closing the
 * screen is signalled by navigateBack in the state. The title follows the linked organization or
 * person until the user types one. Saving compares the lead with originalLead, writes it through
 * the sync repository, pushes changes and logs which groups of fields changed.
 */
package com.jalvolor.presentation.leads.editing

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvolor.base.presentation.contract.ScreenContract
import com.jalvolor.common.util.launchSafely
import com.jalvolor.common.util.self.Permission
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.FeatureType as CappedFeature
import com.jalvolor.models.FeatureUsageCap
import com.jalvolor.uikit.util.FlowWithInitial
import com.jalvolor.uikit.util.toFlowWithInitial as withInitial
import app.models.organization.Organization
import app.models.organization.Person
import app.customfield2.CustomField
import app.customfield2.CustomFieldUtils
import app.customfield2.FieldValue as CustomFieldValue
import app.navigation.NavigationEvent
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.flow.shareIn
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.lead2.Lead
import app.lead2.LeadLabel
import app.lead2.LeadSource
import router.args.ContactMethod
import router.args.LabelPickerArgs
import router.args.LabelPickerResult
import router.args.LeadEditInitArgs
import router.args.ShowCallAndMessageData
import router.args.toDetailsModel as toEditArgs
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import res.R
import strings.StringUtils
import visibility.CustomFieldVisibilityOption

class LeadEditViewModel(
    override val di: DI,
    val args: LeadEditInitArgs,
) : ViewModel(),
    LeadEditCViewModel,
    DIAware {

    /**
     * A Channel() has no buffer, so each send suspends until a collector takes the event. That is
     * why every send below runs inside a launched coroutine.
     */
    private val eventChannel = Channel<NavigationEvent>()
    /**
     * Because of receiveAsFlow, each event is delivered to only one collector and is not replayed
     * to later ones.
     */
    override val events: Flow<NavigationEvent> = eventChannel.receiveAsFlow()

    private val authenticatedUserID: Long? by instance(tag = "authenticated_user_id")
    private val personRepository: com.jalvolor.repositories.PersonRepository by instance()
    private val organizationRepository: com.jalvolor.repositories.OrganizationRepository by instance()
    private val leadDetailsRepository: com.jalvolor.repositories.LeadDetailsRepositoryImpl by instance()
    private val contextProvider: id.CoroutineContextProvider by instance()
    private val userSelfStorageHelper: com.jalvolor.common.util.self.UserSelfStorageHelper by instance()
    private val resourceWrapper: com.jalvolor.util.StringProvider by instance()
    private val languageUtils: com.jalvolor.utils.LocaleManager by instance()
    private val localeHelper: com.jalvolor.util.DateFormatter by instance()
    private val currencyRepository: com.jalvolor.repositories.CurrencyRepository by instance()
    private val analyticsManager: com.jalvolor.analytics.AnalyticsManager by instance()
    private val leadLabelsRepository: app.data.repository.LeadLabelRepository by instance()
    private val leadChangesRepository: com.jalvolor.repositories.LeadSyncRepositoryImpl by instance()
    private val changesTrigger: app.filters.ChangesTrigger by instance()
    private val customFieldsRepository: com.jalvolor.repositories.CustomFieldRepository by instance()
    private val displayableCustomFieldExtensions: com.jalvolor.base.presentation.utils.CustomFieldValueFormatter by instance()
    private val customFieldsUtils: com.jalvolor.common.util.customfields.CustomFieldsUtilsInterface by instance()
    private val ownerViewContract: app.config.OwnerSelector by instance()
    private val ownerUI: app.config.OwnerSelectionContent by instance()
    private val companyDataUtils: com.jalvolor.util.CompanyDataUtils by instance()
    private val featureCappingUseCase: app.currency.FeatureRepository by instance()
    private val sessionPrefs: com.jalvolor.sharedpreferences.main.SessionPrefs by instance()

    /**
     * Null for a new lead. For an existing lead it is set once the load finishes. canEdit,
     * hasUnsavedChanges and trackLeadChanges all compare against it, so a null value makes every
     * field on the current lead look changed.
     */
    private var originalLead: Lead? = null
    /**
     * True while the lead's title was written by applyDefaultTitle rather than typed. While it is
     * true and titleEdited is false, the title keeps tracking fallbackTitle.
     */
    private var titleAutoFilled = false
    /**
     * Set to true by the first UpdateLeadTitle event and never reset. From then on, a non-blank
     * title is no longer replaced by applyDefaultTitle or cleared by clearDefaultTitle.
     */
    private var titleEdited = false
    /**
     * Rebuilt by applyLeadTitle from the linked organization or person. getLeadTitle uses it when
     * the title to save is blank.
     */
    private var fallbackTitle: String = resourceWrapper.getString(R.string.untitled)
    private var originalLabelIds: List<String> = emptyList()

    data class LeadEditScreenState(
        val title: String? = null,
        val person: Person? = null,
        val organization: Organization? = null,
        val value: Double = 0.0,
        val currentLead: Lead? = null,
        val canDelete: Boolean = false,
        val isAddNew: Boolean = false,
        val currencyText: String? = null,
        val canEdit: Boolean = true,
        val languageUtils: com.jalvolor.utils.LocaleManager,
        val localeHelper: com.jalvolor.util.DateFormatter,
        val navigateBack: Boolean = false,
        val showUnfilledWarning: Boolean = false,
        val showVisibleToBottomSheet: Boolean = false,
        val customFields: List<CustomField> = emptyList(),
        val callSheetContacts: List<com.jalvolor.base.presentation.view.callsheet.CallSheetItem> = emptyList(),
        val ownerViewContract: app.config.OwnerSelector,
        val ownerUI: app.config.OwnerSelectionContent,
        val leadLabels: List<LeadLabel> = emptyList(),
        val visibleToOptions: FlowWithInitial<List<CustomFieldVisibilityOption>>,
        val showVisibleToField: Boolean = true,
        val showOwnerField: Boolean = true,
        val showLabelField: Boolean = false,
        val showValueField: Boolean = true,
        val showOrganizationField: Boolean = true,
        val showPersonField: Boolean = true,
        val dealLeadCap: FlowWithInitial<FeatureUsageCap?>,
    )

    sealed class LeadEditEvent {
        data class CustomFieldClicked(val customField: CustomField) : LeadEditEvent()
        data class AssociateOrg(val localId: Long?) : LeadEditEvent()
        data class AssociatePerson(val localId: Long?) : LeadEditEvent()
        data object NavigateToCurrencyPicker : LeadEditEvent()
        data class OnCurrencyPicked(val code: String, val currencyText: String) : LeadEditEvent()
        data object SaveLead : LeadEditEvent()
        data object DeleteLead : LeadEditEvent()
        data class PersonLinkClick(val localId: Long?) : LeadEditEvent()
        data class OrgLinkClick(val localId: Long?) : LeadEditEvent()
        data object DismissUnfilledDialog : LeadEditEvent()
        data class CustomFieldCallClicked(val customField: CustomField) : LeadEditEvent()
        data class ChangeCustomField(val customField: CustomField) : LeadEditEvent()
        data object LabelClicked : LeadEditEvent()
        data class OnLabelPickerResult(val result: LabelPickerResult) : LeadEditEvent()
        data class VisibleToBottomSheet(val open: Boolean) : LeadEditEvent()
        data class VisibleToChanged(val fieldOption: CustomFieldVisibilityOption) : LeadEditEvent()
        data class OwnerChanged(val userJalvolorId: Long) : LeadEditEvent()
        data class UpdateLeadTitle(val title: String?) : LeadEditEvent()
        data class UpdateLeadValue(val value: Double?) : LeadEditEvent()
        data class UpdateLeadCurrency(val code: String) : LeadEditEvent()
    }

    /**
     * The initial state is built before init runs, so the loaders launched from init always find a
     * state to update. isAddNew and canDelete depend only on whether a leadLocalId was passed.
     * canEdit() is true here because originalLead is still null.
     */
    private val uiStateFlow: MutableStateFlow<LeadEditScreenState> = MutableStateFlow(
        LeadEditScreenState(
            isAddNew = args.leadLocalId == null,
            canDelete = args.leadLocalId != null,
            canEdit = canEdit(),
            languageUtils = languageUtils,
            localeHelper = localeHelper,
            ownerViewContract = ownerViewContract,
            ownerUI = ownerUI,
            visibleToOptions = flow<List<CustomFieldVisibilityOption>> { emit(companyDataUtils.visibilityOptions) }
                .shareIn(viewModelScope, SharingStarted.Lazily, 1)
                .withInitial(emptyList()),
            dealLeadCap = featureCappingUseCase.observeCap(CappedFeature.DEAL_LEAD).withInitial(null),
        ),
    )

    /**
     * loadCustomFieldValues runs first but returns at once for an existing lead. Both branches
     * only launch coroutines, so the constructor does not wait for any loading.
     */
    init {
        loadCustomFieldValues()
        if (args.leadLocalId != null) {
            loadExistingLead()
        } else {
            createNewLead()
        }
    }

    override val uiState: StateFlow<LeadEditScreenState> = uiStateFlow.asStateFlow()

    /**
     * Undoes an auto-filled title once no contact is linked. For example, a title auto-filled from
     * a person is set to "" after the person is removed. A title the user typed is left alone.
     */
    private fun clearDefaultTitle(lead: Lead?) {
        if (titleAutoFilled && !titleEdited) {
            titleAutoFilled = false
            lead?.title = ""
        }
    }

    // A blank title gets the fallback; an auto-filled, unedited title keeps following it.
    private fun applyDefaultTitle(lead: Lead?) {
        if (StringUtils.isBlank(lead?.title) || (titleAutoFilled && !titleEdited)) {
            titleAutoFilled = true
            lead?.title = fallbackTitle
        }
    }

    /**
     * Chooses the fallback title by priority: organization first, then person, then the untitled
     * string. For example, with both an organization and a person linked, the organization's name
     * is used. Only the organization and person branches may write the title. The last branch may
     * only clear an auto-filled one.
     */
    private fun applyLeadTitle(lead: Lead?) {
        when {
            lead?.organization != null -> {
                fallbackTitle = resourceWrapper.getFormattedString(R.string.lead_title_org, lead.organization?.name)
                applyDefaultTitle(lead)
            }

            lead?.person != null -> {
                fallbackTitle = resourceWrapper.getFormattedString(R.string.lead_title_org, lead.person?.name)
                applyDefaultTitle(lead)
            }

            else -> {
                fallbackTitle = resourceWrapper.getString(R.string.untitled)
                clearDefaultTitle(lead)
            }
        }
    }

    // Title to save: the fallback title when the lead has none, otherwise the trimmed title.
    private fun getLeadTitle(): String {
        // Reads the title from the lead in the current state, not from state.title. For example, "
        // Acme deal " is saved as "Acme deal", and "   " is replaced by fallbackTitle.
        val title = uiStateFlow.value.currentLead?.title ?: ""
        if (StringUtils.isBlank(title)) {
            return fallbackTitle
        }
        return title.trim()
    }

    /**
     * Reads as (canEditOthersLeads && !isOwner) || isOwner || originalLead == null. An owner can
     * always edit, a non-owner needs the permission, and a lead not yet loaded or new counts as
     * editable. For example, a non-owner without the permission gets false.
     */
    private fun canEdit(): Boolean {
        val canEditOthersLeads = userSelfStorageHelper.canModifyOwnerFor(Permission.CAN_EDIT_OTHER_USERS_LEADS)
        // Compares the stored lead's ownerId with the signed-in user id read from storage. With no
        // originalLead this is false.
        val isOwner = originalLead?.let { it.ownerId == userSelfStorageHelper.getLong("user.id") } ?: false
        return canEditOthersLeads && !isOwner || isOwner || originalLead == null
    }

    // Only new leads show the custom fields of the add form.
    private fun loadCustomFieldValues(customFieldsForLead: List<CustomFieldValue> = emptyList()) {
        if (args.leadLocalId != null) {
            return
        }
        // Filled fields are formatted on the io context one by one. The finished list replaces
        // customFields on the main context in a single update.
        viewModelScope.launchSafely {
            val listWithValues = ArrayList<CustomField>()
            val fields = withContext(contextProvider.io) {
                customFieldsRepository.getFieldsForEntity(null)
            }
            // Copies the given values into the fetched field definitions before they are
            // formatted. On the first call from init, the list of values is empty.
            CustomFieldUtils.applyFieldValues(fields, customFieldsForLead)
            // map is used only for its side effects; its result is discarded. Only fields whose
            // isHidden is true get a valueText and are added to the list.
            fields.map { field ->
                val fieldText = withContext(contextProvider.io) {
                    displayableCustomFieldExtensions.formatValue(field)
                }
                if (field.isHidden) {
                    field.valueText = fieldText
                    listWithValues.add(field)
                }
            }
            withContext(contextProvider.main) {
                uiStateFlow.update { it.copy(customFields = listWithValues) }
            }
        }
    }

    /**
     * Each fieldKey matched below copies that field's isHidden value into the matching show flag.
     * A key that is absent leaves the flag at its default: true for most fields, false for the
     * label field.
     */
    private fun loadFieldVisibility() {
        viewModelScope.launch {
            val fields = customFieldsRepository.getFieldsForEntity(null)
            for (field in fields) {
                if (field.fieldKey == "visible_to") {
                    uiStateFlow.update { it.copy(showVisibleToField = field.isHidden) }
                }
                if (field.fieldKey == "user_id") {
                    uiStateFlow.update { it.copy(showOwnerField = field.isHidden) }
                }
                if (field.fieldKey == "label") {
                    uiStateFlow.update { it.copy(showLabelField = field.isHidden) }
                }
                if (field.fieldKey == "value") {
                    uiStateFlow.update { it.copy(showValueField = field.isHidden) }
                }
                if (field.fieldKey == "org_id") {
                    uiStateFlow.update { it.copy(showOrganizationField = field.isHidden) }
                }
                if (field.fieldKey == "person_id") {
                    uiStateFlow.update { it.copy(showPersonField = field.isHidden) }
                }
            }
        }
    }

    /**
     * applyValue returns the lead's new list of values, which is stored on the lead. The custom
     * field list is then rebuilt from those values. For an existing lead that rebuild returns
     * early, so only the lead itself changes.
     */
    private fun updateCustomFieldValue(customField: CustomField) {
        uiStateFlow.value.currentLead?.let { lead ->
            val fieldValues = customFieldsUtils.applyValue(
                lead.customFields,
                customField,
            )
            lead.customFields = fieldValues
            loadCustomFieldValues(fieldValues)
        }
    }

    /**
     * Opens the call dialog with the field's value as the number and the field's name as its
     * title.
     */
    private fun changeCustomField(customField: CustomField) {
        viewModelScope.launchSafely {
            eventChannel.send(
                NavigationEvent.NavigateToCallMessage(
                    ShowCallAndMessageData(
                        dialogType = ContactMethod.CALL,
                        callContext = "lead edit",
                        customNumber = customField.value,
                        customNumberTitle = customField.name,
                    ),
                ),
            )
        }
    }

    /**
     * Deletes the lead shown in the current state and pushes the change at once, both on the io
     * context. No navigation is requested here.
     */
    private fun deleteLead() {
        viewModelScope.launchSafely {
            withContext(contextProvider.io) {
                leadChangesRepository.deleteLead(uiStateFlow.value.currentLead)
                changesTrigger.runImmediatePushOfChanges()
            }
        }
    }

    private fun dismissUnfilledDialog() {
        uiStateFlow.update { it.copy(showUnfilledWarning = false) }
    }

    /**
     * A lead can be saved through SaveLead only if this is true. Otherwise the unfilled warning is
     * shown instead.
     */
    private fun hasLinkedContact(): Boolean =
        uiState.value.currentLead?.organization != null || uiState.value.currentLead?.person != null

    /**
     * Compares field by field, with null titles treated as "". labelIds and customFields use
     * equals on their values. For a new lead, originalLead is null, so any non-null value on the
     * current lead, such as ownerId, counts as a change.
     */
    private fun hasUnsavedChanges(): Boolean {
        val original = originalLead
        val current = uiStateFlow.value.currentLead
        return original?.title.orEmpty() != current?.title.orEmpty() ||
            original?.ownerId != current?.ownerId ||
            original?.labelIds != current?.labelIds ||
            original?.amount != current?.amount ||
            original?.currency != current?.currency ||
            original?.personId != current?.personId ||
            original?.organizationId != current?.organizationId ||
            original?.visibleTo != current?.visibleTo ||
            original?.customFields != current?.customFields
    }

    /**
     * The lead is edited in place and put back into the state with copy.
     */
    private fun changeOwner(userJalvolorId: Long) {
        uiStateFlow.value.currentLead?.let { lead ->
            lead.ownerId = userJalvolorId
            uiStateFlow.update { it.copy(currentLead = lead) }
        }
    }

    /**
     * The sheet is closed before the lead changes. A null option id is stored as -1.
     */
    private fun selectVisibleTo(fieldOption: CustomFieldVisibilityOption) {
        uiStateFlow.update { it.copy(showVisibleToBottomSheet = false) }
        viewModelScope.launchSafely {
            val lead = uiStateFlow.value.currentLead
            if (lead != null) {
                lead.visibleTo = fieldOption.id ?: -1
                uiStateFlow.update { it.copy(currentLead = lead) }
            }
        }
    }

    /**
     * Despite its name, this only opens the label picker. It passes the lead's current labelIds
     * (or an empty list) and the canEdit flag, and nothing is saved here.
     */
    private fun saveNewLead() {
        viewModelScope.launchSafely {
            val nextEvent = NavigationEvent.NavigateToLabelPicker(
                LabelPickerArgs(
                    AnalyticsEntityType.LEAD,
                    uiState.value.currentLead?.labelIds ?: emptyList(),
                    uiStateFlow.value.canEdit,
                ),
            )
            eventChannel.send(nextEvent)
        }
    }

    /** The screen's events (LeadEditCScreen) stand for the view model's own. */
    override fun onEvent(event: LeadEditCViewModel.LeadEditUiEvent) = onEvent(event.event)

    /**
     * Maps each UI event to its handler. Field edits change currentLead in place and then re-emit
     * it. Navigation events are sent from launched coroutines because send suspends.
     */
    fun onEvent(event: LeadEditEvent) {
        when (event) {
            is LeadEditEvent.AssociatePerson -> onPersonSelected(event.localId)
            is LeadEditEvent.AssociateOrg -> onOrganizationSelected(event.localId)
            is LeadEditEvent.OrgLinkClick -> loadOrganization(event.localId)
            is LeadEditEvent.PersonLinkClick -> loadPerson(event.localId)
            is LeadEditEvent.OnCurrencyPicked -> onCurrencyPicked(
                event.code,
                event.currencyText,
            )
            is LeadEditEvent.DeleteLead -> deleteLead()
            is LeadEditEvent.DismissUnfilledDialog -> dismissUnfilledDialog()
            is LeadEditEvent.CustomFieldCallClicked -> changeCustomField(event.customField)
            is LeadEditEvent.ChangeCustomField -> updateCustomFieldValue(event.customField)
            is LeadEditEvent.LabelClicked -> saveNewLead()
            is LeadEditEvent.VisibleToBottomSheet -> uiStateFlow.update {
                it.copy(showVisibleToBottomSheet = event.open)
            }
            is LeadEditEvent.VisibleToChanged -> selectVisibleTo(event.fieldOption)
            is LeadEditEvent.UpdateLeadTitle -> {
                // A null title is stored on the lead as "", while state.title keeps the null.
                // Setting titleEdited stops later contact changes from replacing the text the user
                // typed.
                uiStateFlow.value.currentLead?.apply {
                    title = event.title ?: ""
                    titleEdited = true
                    uiStateFlow.update { it.copy(title = event.title, currentLead = this) }
                }
            }
            is LeadEditEvent.UpdateLeadValue -> {
                uiStateFlow.value.currentLead?.apply {
                    // A cleared value field is stored as an amount of 0.0.
                    amount = event.value ?: 0.0
                    uiStateFlow.update { it.copy(currentLead = this) }
                }
            }
            is LeadEditEvent.UpdateLeadCurrency -> {
                uiStateFlow.value.currentLead?.apply {
                    currency = event.code
                    uiStateFlow.update { it.copy(currentLead = this) }
                }
            }
            is LeadEditEvent.OwnerChanged -> {
                changeOwner(event.userJalvolorId)
            }
            is LeadEditEvent.SaveLead -> {
                // A lead with neither an organization nor a person linked is not saved. The
                // unfilled warning is shown instead, and DismissUnfilledDialog hides it.
                if (hasLinkedContact()) {
                    saveLead()
                } else {
                    uiStateFlow.update { it.copy(showUnfilledWarning = true) }
                }
            }
            is LeadEditEvent.OnLabelPickerResult -> {
                applyLabelPickerResult(event.result)
            }
            LeadEditEvent.NavigateToCurrencyPicker -> {
                viewModelScope.launchSafely {
                    val currentLead = uiState.value.currentLead
                    // Passes the lead's current currency code, which may be null, so the picker
                    // can mark it.
                    eventChannel.send(NavigationEvent.NavigateToCurrencyPicker(currentLead?.currency))
                }
            }
            is LeadEditEvent.CustomFieldClicked -> {
                viewModelScope.launchSafely {
                    eventChannel.send(NavigationEvent.NavigateToCustomFieldDetail(event.customField.toEditArgs()))
                }
            }
        }
    }

    /**
     * Stores the code on the lead and the display text in the state together, in one update.
     */
    private fun onCurrencyPicked(code: String, currencyText: String) {
        uiStateFlow.value.currentLead?.let { lead ->
            lead.currency = code
            uiStateFlow.update {
                it.copy(
                    currencyText = currencyText,
                    currentLead = lead,
                )
            }
        }
    }

    private fun applyLabelPickerResult(result: LabelPickerResult) {
        viewModelScope.launchSafely {
            // The labels are fetched again for the chosen ids. A null result from the repository
            // is shown as an empty list.
            val lead = uiStateFlow.value.currentLead ?: return@launchSafely
            lead.labelIds = result.selectedLabelIds.map { it }
            val localLabels = withContext(contextProvider.io) {
                leadLabelsRepository.getLabels(lead.labelIds)
            }
            uiStateFlow.update {
                it.copy(
                    currentLead = lead,
                    leadLabels = localLabels ?: emptyList(),
                )
            }
        }
    }

    /**
     * Sets the organization on the lead found in the state and recomputes its title. No state
     * update follows here, unlike in onOrganizationSelected.
     */
    private fun loadOrganization(localId: Long?) {
        viewModelScope.launch {
            // A null id ends the coroutine before any lookup.
            val organization = organizationRepository.getByLocalId(localId ?: return@launch)
            uiStateFlow.value.currentLead?.organization = organization
            applyLeadTitle(uiStateFlow.value.currentLead)
        }
    }

    /**
     * Works like loadOrganization, but for the lead's person.
     */
    private fun loadPerson(localId: Long?) {
        viewModelScope.launch {
            val person = personRepository.getByLocalId(localId ?: return@launch)
            uiStateFlow.value.currentLead?.person = person
            applyLeadTitle(uiStateFlow.value.currentLead)
        }
    }

    /**
     * Sets only organizationId, from the server id of the organization found by local id. The
     * organization object on the lead is left as it is.
     */
    private fun loadOrganizationForEdit(selectedOrganizationLocalId: Long?) {
        viewModelScope.launchSafely {
            val organization =
                organizationRepository.getByLocalId(selectedOrganizationLocalId ?: return@launchSafely)
            uiStateFlow.value.currentLead?.organizationId = organization?.jalvolorId
        }
    }

    /**
     * Sets only personId, from the server id of the person found by local id.
     */
    private fun loadPersonForEdit(selectedPersonLocalId: Long?) {
        viewModelScope.launchSafely {
            val person = personRepository.getByLocalId(selectedPersonLocalId ?: return@launchSafely)
            uiStateFlow.value.currentLead?.personId = person?.jalvolorId
        }
    }

    /**
     * The lead and its currency name are both read on the io context. The state is then updated
     * once on main, so title, contacts, currency and canEdit appear together.
     */
    private fun loadExistingLead() {
        viewModelScope.launchSafely {
            val leadLocalId = args.leadLocalId ?: return@launchSafely
            val savedLead = withContext(contextProvider.io) {
                leadDetailsRepository.getByLocalId(leadLocalId)
            }
            val currencyText = withContext(contextProvider.io) {
                // The currency name is null when the lead has no currency or the code is not
                // found.
                savedLead?.currency?.let { currencyRepository.getCurrencyByCode(it)?.name }
            }
            withContext(contextProvider.main) {
                // originalLead must be set before canEdit() runs in the update below. canEdit()
                // reads it, and while it is null the result is always true.
                // A copy, so that edits to the shown lead are compared against the lead as stored.
                originalLead = savedLead?.copy()
                originalLabelIds = savedLead?.labelIds ?: emptyList()
                uiStateFlow.update {
                    it.copy(
                        currentLead = savedLead,
                        currencyText = currencyText,
                        canEdit = canEdit(),
                        title = savedLead?.title,
                        person = savedLead?.person,
                        organization = savedLead?.organization,
                    )
                }
                // Runs after the update, so the fallback title is set for an already loaded title.
                // The title itself is replaced only if it is blank.
                applyLeadTitle(savedLead)
            }
        }
    }

    /**
     * Builds the lead in memory only: nothing is written until save. The owner is the signed-in
     * user, the currency comes from session prefs, and visibility comes from the stored default.
     */
    private fun createNewLead() {
        viewModelScope.launchSafely {
            val emptyLead = Lead.createLocal(null, args.leadLabelIds ?: "")
            emptyLead.apply {
                pipelineId = 0
                isArchived = false
                isSeen = true
                isLocal = true
                currency = sessionPrefs.defaultCurrency
                ownerId = authenticatedUserID
                source = LeadSource.MANUALLY_CREATED
                visibleTo = userSelfStorageHelper.getInt("default.visibility.lead")
            }
            val currencyText = currencyRepository.getCurrencyByCode(emptyLead.currency)?.name
            val leadLabels = withContext(contextProvider.io) {
                leadLabelsRepository.getLabels(emptyLead.labelIds)
            }
            // Runs before the single state update below, so a contact passed in the arguments, and
            // the title derived from it, appear together with the lead.
            loadLinkedContacts(emptyLead)
            // Launches its own coroutine; the field flags may arrive after the state update below.
            loadFieldVisibility()
            withContext(contextProvider.main) {
                uiStateFlow.update {
                    it.copy(
                        title = emptyLead.title,
                        currentLead = emptyLead,
                        person = emptyLead.person,
                        organization = emptyLead.organization,
                        currencyText = currencyText,
                        leadLabels = leadLabels,
                    )
                }
            }
        }
    }

    // Links the person and organization passed in the screen arguments to the new lead.
    private suspend fun loadLinkedContacts(lead: Lead) {
        // When both ids are given, the organization is handled second, so linkedContactId ends up
        // as the organization's id. It becomes null if that organization is not found, even when
        // the person was found.
        val personId = args.personId
        if (personId != null) {
            val person = personRepository.findPerson(personId)
            lead.person = person
            lead.linkedContactId = person?.jalvolorId
        }
        val organizationId = args.organizationId
        if (organizationId != null) {
            val organization = organizationRepository.findOrganization(organizationId)
            lead.organization = organization
            lead.linkedContactId = organization?.jalvolorId
        }
        // A title that is already set is kept. Otherwise applyLeadTitle picks the organization
        // before the person.
        if (StringUtils.isBlank(lead.title)) {
            applyLeadTitle(lead)
        }
    }

    /**
     * Used by the SaveLead event. When nothing changed, nothing is written or logged, but
     * navigateBack is still set, so the screen closes either way.
     */
    private fun saveLead() {
        viewModelScope.launchSafely {
            withContext(contextProvider.io) {
                val lead = uiStateFlow.value.currentLead ?: return@withContext
                if (hasUnsavedChanges()) {
                    // The final title is set before trackLeadChanges, so the logged title change
                    // compares the title that will be saved.
                    lead.title = getLeadTitle()
                    trackLeadChanges(lead)
                    // The write and push run here, so navigateBack below is set only after they
                    // finish.
                    persistLead(lead)
                }
                uiStateFlow.update { it.copy(navigateBack = true) }
            }
        }
    }

    /**
     * Saves the lead, then pushes queued changes at once, both on the io context.
     */
    private suspend fun persistLead(lead: Lead) {
        withContext(contextProvider.io) {
            leadChangesRepository.saveLead(lead)
            changesTrigger.runImmediatePushOfChanges()
        }
    }

    /**
     * Logs five flags, in this order: title, value (amount or currency), visibility, linked
     * contact (personId or organizationId) and owner.
     */
    private fun trackLeadChanges(lead: Lead) {
        analyticsManager.leadTracker.logEdited(
            lead.title != originalLead?.title,
            lead.amount != originalLead?.amount || lead.currency != originalLead?.currency,
            lead.visibleTo != originalLead?.visibleTo,
            lead.personId != originalLead?.personId || lead.organizationId != originalLead?.organizationId,
            lead.ownerId != originalLead?.ownerId,
        )
    }

    /**
     * The lead is changed in place and its title is recomputed. title, organization and
     * currentLead are then published together in one update.
     */
    fun onOrganizationSelected(organizationLocalId: Long?) {
        viewModelScope.launch {
            // A null id clears the link: the lead's organization and its id are both set to null.
            val organization = organizationLocalId?.let { id ->
                withContext(contextProvider.io) {
                    organizationRepository.getByLocalId(id)
                }
            }
            val lead = uiStateFlow.value.currentLead
            if (lead != null) {
                lead.organizationId = organization?.jalvolorId
                lead.organization = organization
                applyLeadTitle(lead)
                uiStateFlow.update {
                    it.copy(title = lead.title, organization = organization, currentLead = lead)
                }
            }
        }
    }

    /**
     * Works like onOrganizationSelected. A null id clears personId and the person, but keeps any
     * organization already taken over.
     */
    fun onPersonSelected(personLocalId: Long?) {
        viewModelScope.launch {
            val person = personLocalId?.let { id ->
                withContext(contextProvider.io) {
                    personRepository.getByLocalId(id)
                }
            }
            val lead = uiStateFlow.value.currentLead
            if (lead != null) {
                lead.personId = person?.jalvolorId
                // The person's organization is taken over only when the lead has none yet.
                val personHasOrganization = person?.organization != null
                val leadHasNoOrganization = lead.organization == null
                if (personHasOrganization && leadHasNoOrganization) {
                    lead.organizationId = person?.organization?.jalvolorId
                    lead.organization = person?.organization
                }
                lead.person = person
                applyLeadTitle(lead)
                // Publishes lead.organization rather than the person's organization, so an
                // organization the lead already had stays on screen.
                uiStateFlow.update {
                    it.copy(
                        title = lead.title,
                        person = person,
                        organization = lead.organization,
                        currentLead = lead
                    )
                }
            }
        }
    }

    /**
     * Writes the lead directly, without the linked-contact check that the SaveLead event applies.
     */
    fun save() {
        viewModelScope.launch {
            val lead = uiStateFlow.value.currentLead ?: return@launch
            // The selected owner is already on the lead (OwnerChanged); the final title is applied
            // before either branch.
            lead.title = getLeadTitle()
            if (args.leadLocalId != null) {
                // An existing lead is only written back when something changed.
                if (hasUnsavedChanges()) {
                    leadChangesRepository.saveLead(lead)
                    trackLeadChanges(lead)
                    withContext(contextProvider.main) {
                        uiStateFlow.update { it.copy(navigateBack = true) }
                    }
                }
                return@launch
            }
            leadChangesRepository.saveLead(lead)
            // The create is pushed at once, so the lists show the server's copy; the update branch
            // leaves the push to the change queue.
            changesTrigger.runImmediatePushOfChanges()
            trackLeadChanges(lead)
            withContext(contextProvider.main) {
                uiStateFlow.update { it.copy(navigateBack = true) }
            }
        }
    }

    /**
     * Closes the screen without saving or checking for unsaved changes.
     */
    fun closeEditor() {
        viewModelScope.launch {
            withContext(contextProvider.main) {
                uiStateFlow.update { it.copy(navigateBack = true) }
            }
        }
    }
}
