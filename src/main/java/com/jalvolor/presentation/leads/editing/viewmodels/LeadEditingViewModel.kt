/*
 * Holds the state of a lead editing screen: it either loads an existing lead by id or builds a new
 * local one, keeps the edited lead in leadDraft beside a snapshot in originalLead, and writes the
 * draft through the sync repository on save. Dependencies come from the Kodein container. Each
 * setter replaces leadDraft with a copy that differs in one field, and the person, organization
 * and label LiveData are derived from it. Choosing or clearing a person or organization
 * regenerates a default title through updateTitle unless the user typed one, which two flags
 * track. hasUnsavedChanges, trackLeadChanges and isOwnerAllowed compare against originalLead, so
 * their answers depend on that snapshot being set first.
 */
package com.jalvolor.presentation.leads.editing.viewmodels

import analytics.AnalyticsFacade as AnalyticsManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import router.args.LeadEditInitArgs
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.common.util.self.Permission
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.models.Currency
import com.jalvolor.models.FeatureType
import com.jalvolor.models.FeatureUsageCap
import com.jalvolor.repositories.CurrencyRepository
import com.jalvolor.repositories.CustomFieldRepository as CustomFieldsRepository
import com.jalvolor.repositories.LeadSyncRepositoryImpl as LeadChangesRepositoryImpl
import com.jalvolor.repositories.LeadDetailsRepositoryImpl
import app.data.repository.LeadLabelRepository as LeadLabelsRepositoryImpl
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.repositories.UserRepository
import com.jalvolor.sharedpreferences.main.SessionPrefs
import com.jalvolor.uikit.util.FlowWithInitial
import com.jalvolor.uikit.util.toFlowWithInitial
import com.jalvolor.util.CompanyDataUtils
import com.jalvolor.util.StringProvider as ResourceWrapper
import com.jalvolor.utils.mapAsync
import com.jalvolor.utils.mapDistinct
import app.models.organization.Organization
import app.models.organization.Person
import id.CoroutineContextProvider
import app.customfield2.CustomField
import app.customfield2.FieldValue
import editing.LeadEditingActions
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.withContext
import app.lead2.Lead
import app.lead2.LeadLabel
import app.lead2.LeadSource
import com.jalvolor.presentation.leads.editing.canModifyOwnerFor
import com.jalvolor.presentation.leads.editing.isSeen
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import app.filters.ChangesTrigger
import app.resources3.ResourceIds
import strings.StringUtils
import app.currency.FeatureRepository as FeatureCappingUseCase
import visibility.CustomFieldVisibilityOption as VisibilityGroup

class LeadEditingViewModel(override val di: DI) : ViewModel(), LeadEditingActions, DIAware {

    /**
     * Tagged instance with the arguments the screen was opened with; a non-null leadId means an
     * existing lead is edited, null means a new one is created.
     */
    private val initArgs: LeadEditInitArgs by instance<LeadEditInitArgs>("create.lead.init.args")
    /**
     * Id of the signed-in user; new leads get it as owner, and updateLeadOwner looks the user up
     * by it.
     */
    private val authenticatedUserId: Long? by instance<Long>("authenticated_user_id")
    private val userRepository: UserRepository by instance()
    private val personRepository: PersonRepository by instance()
    private val organizationRepository: OrganizationRepository by instance()
    private val currencyRepository: CurrencyRepository by instance()
    private val sessionPrefs: SessionPrefs by instance()
    private val resourceWrapper: ResourceWrapper by instance()
    private val leadLabelsRepository: LeadLabelsRepositoryImpl by instance()
    private val coroutineContextProvider: CoroutineContextProvider by instance()
    private val companyDataUtils: CompanyDataUtils by instance()
    private val leadDetailsRepository: LeadDetailsRepositoryImpl by instance()
    private val leadChangesRepository: LeadChangesRepositoryImpl by instance()
    private val analyticsManager: AnalyticsManager by instance()
    private val customFieldsRepository: CustomFieldsRepository by instance()
    private val changesTrigger: ChangesTrigger by instance()
    private val userSelfStorageHelper: UserSelfStorageHelper by instance()
    private val featureCappingUseCase: FeatureCappingUseCase by instance()
    /**
     * Usage cap for the DEAL_LEAD feature, with null as the initial value before the repository's
     * flow emits.
     */
    val dealLeadFlow: FlowWithInitial<FeatureUsageCap?> = featureCappingUseCase.observeFeature(FeatureType.DEAL_LEAD).toFlowWithInitial(null)
    /**
     * The lead being edited. Setters replace it with copies, so observers receive a new object on
     * each change; while it is null, every setter does nothing.
     */
    val leadDraft: MutableLiveData<Lead?> = MutableLiveData()
    /**
     * Snapshot taken when the lead is loaded or created; used for change detection, analytics, the
     * owner check and discardChanges.
     */
    val originalLead: MutableLiveData<Lead?> = MutableLiveData()
    /**
     * Mapped from each draft's person; exposed through getLeadPersonLive.
     */
    private val leadOrganization: LiveData<Person?> = leadDraft.mapDistinct { it?.person }
    /**
     * Mapped from each draft's organization.
     */
    val leadPerson: LiveData<Organization?> = leadDraft.mapDistinct { it?.organization }
    val titleLive = MutableLiveData<String>()
    val valueLive = MutableLiveData<Double>()
    /**
     * Label objects resolved by loadLeadLabels from each draft's labelIds.
     */
    val leadLabelsLive = leadDraft.mapAsync(coroutineContextProvider) { loadLeadLabels(it?.labelIds) }
    /**
     * Company visibility groups paired with the lead's selected visibleTo value.
     */
    val visibilityGroups = MutableLiveData<Pair<List<VisibilityGroup>, Int?>>()
    /**
     * Available currencies paired with the selected code: the lead's currency, or the value of
     * sessionPrefs.getUserName() when the lead has none.
     */
    val ownersLive = MutableLiveData<Pair<List<Currency>, String?>>()
    /**
     * Owner shown in the form, filled by updateLeadOwner.
     */
    val ownerIdLive = MutableLiveData<Long?>()
    /**
     * Receives the lead's id after save has written it.
     */
    val localIdLive = MutableLiveData<Long?>()
    /**
     * Fallback title returned by getTitleOrDefault for a blank title; updateTitle rewrites it from
     * the linked organization or person name.
     */
    private var defaultTitle: String = resourceWrapper.getString(ResourceIds.DEFAULT_TITLE)
    /**
     * Exception handler whose body ignores the exception; used by persistLead, discardChanges and
     * deleteLead.
     */
    private val ioDispatcher: CoroutineExceptionHandler = CoroutineExceptionHandler { _, _ -> }

    init {
        // Existing leads are loaded, otherwise a new local lead is created
        viewModelScope.launchWithDefaultHandler {

            // Custom field definitions are routed to their LiveData before the lead itself is
            // loaded or created.
            distributeFields()

            if (initArgs.leadId != null) {
                startObservingChanges()
            } else {
                createNewLead()
            }
        }
    }

    /**
     * Definitions of built-in fields, one per key, set by distributeFields.
     */
    val visibleToField = MutableLiveData<CustomField>()
    val userIdField = MutableLiveData<CustomField>()
    val labelField = MutableLiveData<CustomField>()
    val valueField = MutableLiveData<CustomField>()
    val orgIdField = MutableLiveData<CustomField>()
    val personIdField = MutableLiveData<CustomField>()
    /**
     * Set by setTitle when the user enters a non-blank title; while true, contact changes leave
     * the title alone.
     */
    private var isTitleUserEdited: Boolean = false
    /**
     * True while the current title came from applyDefaultTitle, which lets a later contact change
     * replace or clear it.
     */
    private var hasTitleAutoGenerated: Boolean = false

    /**
     * Marks the lead dirty on the io context, then on main computes its default title and
     * publishes it as the draft.
     */
    private fun loadLeadRelations(lead: Lead) {
        viewModelScope.launchWithDefaultHandler {
            withContext(coroutineContextProvider.io()) {
                leadChangesRepository.addDirtyEntity(lead)
            }
            withContext(coroutineContextProvider.main()) {
                updateTitle(lead)
                leadDraft.value = lead
            }
        }
    }

    /**
     * Loads the organization on io and attaches it to a copy of the draft, then recomputes the
     * title and publishes the copy on main. A null id does nothing; with a null draft the copy is
     * null and the draft stays unchanged.
     */
    fun setOrganization(organizationLocalId: Long?) {
        organizationLocalId?.let { orgId ->
            viewModelScope.launchWithDefaultHandler {
                val lead = withContext(coroutineContextProvider.io()) {
                    val organization = organizationRepository.getOrganization(orgId)
                    leadDraft.value?.copy(organization = organization)
                }
                withContext(coroutineContextProvider.main()) {
                    updateTitle(lead)
                    lead?.let { leadDraft.value = it }
                }
            }
        }
    }

    /**
     * Same steps as setOrganization for a person. updateTitle prefers the organization, so a
     * person alters the title only when no organization is set.
     */
    fun setPerson(personLocalId: Long?) {
        personLocalId?.let { contactId ->
            viewModelScope.launchWithDefaultHandler {
                val lead = withContext(coroutineContextProvider.io()) {
                    val person = personRepository.getPerson(contactId)
                    leadDraft.value?.copy(person = person)
                }
                withContext(coroutineContextProvider.main()) {
                    updateTitle(lead)
                    lead?.let { leadDraft.value = it }
                }
            }
        }
    }

    /**
     * Applies the title default, marks the lead dirty and reports changed fields, all on the io
     * context.
     */
    private fun persistLead(lead: Lead) {
        viewModelScope.launchWithHandler(ioDispatcher) {
            withContext(coroutineContextProvider.io()) {
                lead.title = getTitleOrDefault()
                leadChangesRepository.addDirtyEntity(lead)
                trackLeadChanges(lead)
            }
        }
    }

    /**
     * Reports which groups of fields differ from originalLead: title, amount or currency,
     * visibility, person or organization, and owner. Nothing is reported while originalLead is
     * null.
     */
    private fun trackLeadChanges(lead: Lead) {
        originalLead.value?.let { original ->
            analyticsManager.leadTracker().trackLeadChanges(
                lead.title != original.title,
                lead.amount != original.amount || lead.currency != original.currency,
                lead.visibleTo != original.visibleTo,
                lead.personId != original.personId || lead.organizationId != original.organizationId,
                lead.ownerId != original.ownerId
            )
        }
    }

    fun getLeadPersonLive(): LiveData<Person?> {
        return leadOrganization
    }

    /**
     * Same pattern as the other setters: copy the draft with one field replaced and assign the
     * copy.
     */
    override fun setLabels(labels: List<String>) {
        leadDraft.value?.copy(labelIds = labels)?.let { leadDraft.value = it }
    }

    /**
     * Uses postValue, so observers receive the pair on the main thread later.
     */
    private fun updateVisibilityGroups(lead: Lead) {
        val conditionalCache = companyDataUtils.getVisibilityGroups()
        visibilityGroups.postValue(Pair(conditionalCache, lead.visibleTo))
    }

    /**
     * Assigns value directly, so it has to run on the main thread.
     */
    private suspend fun loadCurrencies(lead: Lead) {
        val currencies = currencyRepository.getCurrencies()

        ownersLive.value = Pair(currencies, lead.currency ?: sessionPrefs.getUserName())
    }

    /**
     * Fills the form's supporting data for a loaded or new lead; a null lead, such as one not
     * found, leaves it unset.
     */
    private suspend fun saveLead(lead: Lead?) {
        if (null == lead) {
            return
        }

        loadCurrencies(lead)
        updateVisibilityGroups(lead)
        updateLeadOwner(lead)
    }

    /**
     * Existing lead: shows its stored owner. New lead: looks up the signed-in user on io and posts
     * that user's id, which is null if the user is not found; with no signed-in id nothing is set.
     */
    private suspend fun updateLeadOwner(lead: Lead) {
        if (initArgs.leadId != null) {
            ownerIdLive.value = lead.ownerId
        } else {
            authenticatedUserId?.let { userId ->
                withContext(coroutineContextProvider.io()) {
                    val user = userRepository.getUser(userId)
                    ownerIdLive.postValue(user?.id)
                }
            }
        }
    }

    /**
     * Builds a local lead with the given or an empty title: active, unarchived, seen, zero
     * activities, the signed-in user as owner, manual source and the stored default visibility.
     */
    private suspend fun createNewLead() {
        val createNewLead = Lead.createLocal(null, initArgs.title ?: "")
        createNewLead.activityCount = 0
        createNewLead.isArchived = false
        createNewLead.isActive = true
        createNewLead.isSeen = true
        createNewLead.currency = sessionPrefs.getUserName()
        createNewLead.ownerId = authenticatedUserId
        createNewLead.source = LeadSource.MANUALLY_CREATED
        createNewLead.visibleTo = userSelfStorageHelper.getInt("default.visibility.lead")

        // loadLeadRelations starts its own coroutine to mark the lead dirty and publish it, while
        // the form data and the snapshot are set here.
        loadLeadRelations(createNewLead)
        saveLead(createNewLead)
        // A copy, so in-place writes to the draft, such as the title assigned in save, do not
        // reach the snapshot.
        originalLead.postValue(createNewLead.copy())
    }

    /**
     * Null ids give null rather than an empty list; ids with no stored label are dropped, so ids a
     * and b with b unknown yield only a's label.
     */
    private suspend fun loadLeadLabels(leadLabels: List<String>?): List<LeadLabel>? {
        if (null == leadLabels) {
            return null
        }
        val mapNotNull: List<LeadLabel> = leadLabels.mapNotNull {
            leadLabelsRepository.fetchLabel(it)
        }
        return mapNotNull
    }

    /**
     * Fetches the lead by initArgs.leadId on io, then on main sets the draft and a copied snapshot
     * before filling form data. A lead not found leaves both null, and saveLead returns early.
     */
    private fun startObservingChanges() {
        viewModelScope.launchWithDefaultHandler {
            withContext(coroutineContextProvider.io()) {
                val lead = initArgs.leadId?.let { leadDetailsRepository.getLead(it) }
                withContext(coroutineContextProvider.main()) {
                    leadDraft.value = lead
                    originalLead.value = lead?.copy()
                    saveLead(lead)
                }
            }
        }
    }

    private fun updateTitle(updateTitle: Lead?) {
        val createNewLead = updateTitle
        if (createNewLead?.organization != null) {
            defaultTitle = resourceWrapper.getFormattedString(
                ResourceIds.TITLE_WITH_CONTACT,
                createNewLead.organization?.name
            )
            applyDefaultTitle(createNewLead)
        } else if (createNewLead?.person != null) {
            defaultTitle = resourceWrapper.getFormattedString(
                ResourceIds.TITLE_WITH_CONTACT,
                createNewLead.person?.name
            )
            applyDefaultTitle(createNewLead)
        } else {
            defaultTitle = resourceWrapper.getString(ResourceIds.DEFAULT_TITLE)
            clearAutoTitle(createNewLead)
        }
    }

    /**
     * Allowed for a new lead (no snapshot), for the user's own lead, or for another user's lead
     * when CAN_EDIT_OTHER_USERS_LEADS is held. Example: snapshot owner 7, stored user.id 9,
     * permission absent gives false.
     */
    fun isOwnerAllowed(): Boolean {
        val originalEntity = originalLead.value
        val canEditOthers = userSelfStorageHelper.canModifyOwnerFor(
            Permission.CAN_EDIT_OTHER_USERS_LEADS
        )
        val isOwnLead = if (originalEntity != null) {
            val userId = userSelfStorageHelper.getLong("user.id")
            originalEntity.ownerId == userId
        } else {
            false
        }
        return canEditOthers && !isOwnLead || isOwnLead || originalEntity == null
    }

    fun hasPersonOrOrganization(): Boolean {
        val organization = leadDraft.value?.organization
        val person = leadDraft.value?.person
        return organization != null || person != null
    }

    fun setCurrency(currency: String) {
        leadDraft.value?.copy(currency = currency)?.let { leadDraft.value = it }
    }

    /**
     * Posts a fresh copy of the snapshot as the draft, dropping all edits; with no snapshot the
     * draft becomes null.
     */
    fun discardChanges() {
        viewModelScope.launchWithHandler(ioDispatcher) {
            withContext(coroutineContextProvider.io()) {
                leadDraft.postValue(originalLead.value?.copy())
            }
        }
    }

    /**
     * Deletes the current draft through the details repository, then fires changesTrigger; does
     * nothing while the draft is null.
     */
    fun deleteLead() {
        viewModelScope.launchWithHandler(ioDispatcher) {
            withContext(coroutineContextProvider.io()) {
                leadDraft.value?.let { lead ->
                    leadDetailsRepository.deleteLead(lead)
                    changesTrigger.trigger()
                }
            }
        }
    }

    /**
     * Precondition: the draft and its title are non-null, as !! throws otherwise. A blank title
     * yields defaultTitle; any other is returned trimmed.
     */
    private fun getTitleOrDefault(): String {
        val draftTitle = leadDraft.value?.title
        val title = draftTitle!!
        return if (StringUtils.isBlank(title)) {
            defaultTitle
        } else {
            title.trim()
        }
    }

    fun setCustomFields(customFields: List<FieldValue>) {

        leadDraft.value?.copy(customFields = customFields)?.let { leadDraft.value = it }
    }

    /**
     * Routes each field by key with postValue; unknown keys are ignored, and for a repeated key
     * the last one posted wins.
     */
    private suspend fun distributeFields() {
        customFieldsRepository.getFirstCustomField(null).forEach { field ->
            when (field.key) {
                "visible_to" -> visibleToField.postValue(field)
                "user_id" -> userIdField.postValue(field)
                "label" -> labelField.postValue(field)
                "value" -> valueField.postValue(field)
                "org_id" -> orgIdField.postValue(field)
                "person_id" -> personIdField.postValue(field)
            }
        }
    }

    fun setOwnerId(ownerId: Long) {
        leadDraft.value?.copy(ownerId = ownerId)?.let { leadDraft.value = it }
    }

    /**
     * Clearing the title to blank resets the user-edited flag, so contact changes may generate a
     * title again.
     */
    fun setTitle(title: String) {
        isTitleUserEdited = !StringUtils.isBlank(title)
        leadDraft.value?.copy(title = title.trim())?.let { leadDraft.value = it }
    }

    /**
     * Writes defaultTitle into the given lead when its title is blank, or when the current title
     * was generated and not typed by the user.
     */
    private fun applyDefaultTitle(createNewLead: Lead?) {
        if (StringUtils.isBlank(createNewLead?.title) || (hasTitleAutoGenerated && !isTitleUserEdited)) {
            hasTitleAutoGenerated = true
            createNewLead?.title = defaultTitle
        }
    }

    /**
     * Blanks a generated title once no contact remains; a user-typed title is kept.
     */
    private fun clearAutoTitle(createNewLead: Lead?) {
        if (hasTitleAutoGenerated && !isTitleUserEdited) {
            hasTitleAutoGenerated = false
            createNewLead?.title = ""
        }
    }

    fun setValue(value: Double) {
        leadDraft.value?.copy(amount = value)?.let { leadDraft.value = it }
    }

    fun setVisibleTo(visibleTo: Int) {
        leadDraft.value?.copy(visibleTo = visibleTo)?.let { leadDraft.value = it }
    }

    /**
     * Titles treat null and empty as equal; other fields compare directly, so labelIds null
     * against an empty list counts as a change. With both leads null, nothing has changed.
     */
    fun hasUnsavedChanges(): Boolean {
        val originalEntity = originalLead.value
        val entityToSave = leadDraft.value

        val hasTitleChanged = originalEntity?.title.orEmpty() != entityToSave?.title.orEmpty()
        val hasUserChanged = originalEntity?.ownerId != entityToSave?.ownerId
        val hasLabelsChanged = originalEntity?.labelIds != entityToSave?.labelIds
        val hasAmountChanged = originalEntity?.amount != entityToSave?.amount
        val hasCurrencyChanged = originalEntity?.currency != entityToSave?.currency
        val hasPersonChanged = originalEntity?.personId != entityToSave?.personId
        val hasOrgChanged = originalEntity?.organizationId != entityToSave?.organizationId
        val hasVisibleToChanged = originalEntity?.visibleTo != entityToSave?.visibleTo
        val hasCustomFieldsChanged = originalEntity?.customFields != entityToSave?.customFields

        return (hasTitleChanged ||
               hasUserChanged ||
               hasLabelsChanged ||
               hasAmountChanged ||
               hasCurrencyChanged ||
               hasPersonChanged ||
               hasOrgChanged ||
               hasVisibleToChanged ||
               hasCustomFieldsChanged)
    }

    /**
     * Clears the organization and its id, then regenerates the title from the person if one
     * remains, or clears a generated one.
     */
    fun resetAssociations() {
        val updated = leadDraft.value?.copy(organizationId = null, organization = null)
        updateTitle(updated)
        updated?.let { leadDraft.value = it }
    }

    /**
     * Clears the person and its id, then regenerates the title from the organization if one
     * remains, or clears a generated one.
     */
    fun resetOwnedFields() {
        val updated = leadDraft.value?.copy(
            personId = null,
            person = null
        )
        updateTitle(updated)
        updated?.let { leadDraft.value = it }
    }

    /**
     * Saves the draft: a blank title takes the default one, the lead is written locally with its
     * change queued for the server, and its local id is posted to localIdLive once written.
     */
    fun save() {
        // Nothing to save while the draft is null.
        val lead = leadDraft.value ?: return
        viewModelScope.launchWithDefaultHandler {
            withContext(coroutineContextProvider.io()) {
                // The title is written into the draft object itself, not into a copy.
                lead.title = getTitleOrDefault()
                leadChangesRepository.addDirtyEntity(lead)
                trackLeadChanges(lead)
            }
            // Runs only after the io block has finished writing.
            localIdLive.value = lead.id
        }
    }
}
