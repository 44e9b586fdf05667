/*
 * Backs the screen that edits an existing organization or creates a new one. It keeps two LiveData
 * copies: the baseline as loaded and the edited one, and every setter replaces the edited copy
 * with a modified copy. loadOrganizationIfNeeded has to run first: it reads the organization by
 * local id or builds an empty one, and applyOrganization then sets both copies and loads the
 * custom fields on the IO context. Derived LiveData and flows such as the name, labels field,
 * visibility options and required-field checks follow one of the two copies, and saveOrganization
 * writes the edited copy and posts the saved id. The block at the end exposes the same state and
 * actions under the names the fragment uses.
 */
package com.jalvolor.organization.presentation.edit

import analytics.AnalyticsFacade as AnalyticsManager
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import com.google.android.libraries.places.api.model.Place
import com.jalvolor.base.presentation.utils.CustomFieldValueFormatter as DisplayableCustomFieldExtensions
import com.jalvolor.base.presentation.view.googleplaces.PlacesSearchViewModel as GooglePlacesHelper
import com.jalvolor.common.util.launchOnDispatcher
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.common.util.self.Permission as UserPermission
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.models.AnalyticsEntityType as EntityType
import com.jalvolor.models.ModelData as ModelId
import com.jalvolor.models.PersonDuplicate
import com.jalvolor.models.SearchResult
import com.jalvolor.repositories.CustomFieldRepository as CustomFieldsRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import com.jalvolor.uikit.util.UiFlow
import com.jalvolor.uikit.util.toFlowWithInitial
import com.jalvolor.uikit.util.toFlowWithoutInitial
import com.jalvolor.util.CompanyDataUtils
import com.jalvolor.util.NameValidator
import com.jalvolor.utils.SuspendMappedLiveData
import com.jalvolor.utils.mapSuspend
import com.jalvolor.utils.mapValue
import com.jalvolor.common.util.customfields.CustomFieldsUtilsInterface
import com.jalvolor.datasource.datausecase.DuplicateUseCase
import app.models.organization.Organization
import events.SingleLiveEvent
import app.customfield2.CustomField
import app.customfield2.FieldSecondaryValue as CustomFieldOption
import app.customfield2.FieldValue as CustomFieldValue
import id.CoroutineContextProvider
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import analytics3.CrashReporter as ErrorLogger
import router.args.OrganizationEditArgs as OrganizationArgs
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import com.jalvolor.repositories.OrganizationRepository as OrganizationUseCase
import visibility.CustomFieldVisibilityOption as VisibilityOption
import java.time.Clock
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter

/**
 * A null organizationArgs, or args without a local id, makes this a new organization; all
 * dependencies are resolved from di by the instance() delegates below.
 */
class OrganizationEditViewModel(
    private val organizationArgs: OrganizationArgs?,
    override val di: DI,
) : ViewModel(), OrganizationEditContract, DIAware {

    private val coroutineContextProvider: CoroutineContextProvider by instance()
    private val userSelfStorageHelper: UserSelfStorageHelper by instance()
    private val sharedPreferences: SharedSessionPrefs by instance()
    private val analyticsManager: AnalyticsManager by instance()
    private val companyDataUtils: CompanyDataUtils by instance()
    private val customFieldsRepository: CustomFieldsRepository by instance()
    private val customFieldsUtils: CustomFieldsUtilsInterface by instance()
    private val displayableCustomFieldExtensions: DisplayableCustomFieldExtensions by instance()
    /**
     * Has the same type as organizationRepository, imported under another alias.
     */
    private val organizationUseCase: OrganizationUseCase by instance()
    private val organizationRepository: OrganizationRepository by instance()
    private val duplicateUseCase: DuplicateUseCase by instance()

    /**
     * Baseline for the change check; only applyOrganization fills it, with a copy of the loaded
     * organization.
     */
    override val organization = MutableLiveData<Organization>()
    /**
     * Edited copy. Setters assign a new object so observers re-run, and loadOrganizationIfNeeded
     * treats a non-null value as already loaded.
     */
    private val editedOrganization = MutableLiveData<Organization>()
    override val savedEvent = SingleLiveEvent<Boolean>()
    override val savedId = MutableLiveData<Long>()
    private val localOrganizationId: LiveData<Long?> = editedOrganization.mapValue { it?.localId }

    /**
     * Null until an organization has been applied.
     */
    fun getOrganizationId(): Long? = editedOrganization.value?.id
    /**
     * Follows the baseline, not the edited copy, so picking a new place does not re-emit here; it
     * yields null while the baseline has no address.
     */
    override val place: LiveData<Place?> = organization.mapValue { org ->
        if (org?.address != null) GooglePlacesHelper.toPlace(organization.value) else null
    }

    override val organizationName: LiveData<String?> = editedOrganization.mapValue { it?.name }

    override val customFields = MutableLiveData<List<CustomField>>()
    /**
     * On every edited emission, fetches the labels field on the provider's context and pairs it
     * with the current label ids; it gives null while nothing is loaded.
     */
    override val customFieldAndLabels: SuspendMappedLiveData<Organization, Pair<CustomField, List<Long>>> =
        editedOrganization.mapSuspend(coroutineContextProvider) { edited ->
            edited?.let { Pair(organizationUseCase.getLabelsField(), it.labelIds) }
        }
    /**
     * Owner of the baseline; currentUserId below follows the edited owner instead.
     */
    override val ownerId: LiveData<Long?> = organization.mapValue { it?.ownerJalvolorId }

    /**
     * Recomputed only when the baseline changes; the second item is the baseline's visibleTo, for
     * preselection.
     */
    private val visibilityOptions: LiveData<Pair<List<VisibilityOption>, Int?>> =
        organization.mapValue { org ->
            Pair(companyDataUtils.getVisibilityOptions(), org?.visibleTo)
        }

    override fun getVisibilityOptions(): LiveData<Pair<List<VisibilityOption>, Int?>> = visibilityOptions

    /**
     * Logs failures of the duplicate search job instead of letting them propagate.
     */
    private val exceptionHandler =
        CoroutineExceptionHandler { _, exception -> ErrorLogger.log(exception) }

    /**
     * Holds the default field with key "address", set by loadCustomFieldsFor for new organizations
     * only, and returned by getOwnerFieldOrNull.
     */
    private var customField: CustomField? = null

    /**
     * Set from the default field with key "owner_id"; stays null for existing organizations.
     */
    override val ownerField = MutableLiveData<CustomField?>()
    override val visibleToField = MutableLiveData<CustomField?>()
    /**
     * Local id found by fetchRemoteOrganization for a remote id.
     */
    override val remoteOrganizationId = MutableLiveData<Long>()
    override val searchResults = MutableLiveData<List<SearchResult>>()

    /**
     * Only the latest search is kept, so the next keystroke can cancel it.
     */
    private var searchJob: Job? = null

    private var isSaving: Boolean = false
    private var lastSearchName: String = ""
    /**
     * Fixed at construction and never changed, even after a new organization is saved.
     */
    private var isNewOrganization = organizationArgs?.organizationLocalId == null

    /**
     * combine waits for both sources to emit once, and then only the field list decides the
     * result; the edited organization just retriggers the check.
     */
    override val hasRequiredCustomFieldsFlow: UiFlow<Boolean> = combine(
        editedOrganization.asFlow(), customFields.asFlow()
    ) { _, fields -> hasReadOnlyRequiredFields(fields) }.toFlowWithoutInitial()

    /**
     * The permission is read again on each edit emission, and the flow starts at false.
     */
    override val canEditCustomFieldsFlow: UiFlow<Boolean> =
        editedOrganization.asFlow().map { userSelfStorageHelper.hasPermission(UserPermission.CAN_EDIT_CUSTOM_FIELDS) }
            .toFlowWithInitial(false)

    /**
     * The expression reduces to permission, owner, or not loaded. Example: loaded, owned by
     * another user, no permission gives false; the same with permission gives true.
     */
    override fun canEditOrganization(): Boolean {
        val org = organization.value
        val canEditOtherUsers =
            userSelfStorageHelper.hasPermission(UserPermission.CAN_EDIT_OTHER_USERS_ORGANIZATIONS)
        // Ownership compares the baseline owner with the stored "user.id".
        val isOwner = org != null && org.ownerJalvolorId == userSelfStorageHelper.getLong("user.id")

        return (canEditOtherUsers && !isOwner) || isOwner || org == null
    }

    /**
     * True only when the stored address field is required and the edited address is null or empty;
     * it stays false for existing organizations, which never get that field.
     */
    fun isNameFieldEmpty(): Boolean {
        val field = getOwnerFieldOrNull()

        return field?.isRequiredField() == true && editedOrganization.value?.address.isNullOrEmpty()
    }

    /**
     * Returns true only when nothing blocks saving: labels and address pass, a new organization
     * has no required field with empty value text, the edited copy exists and the name passes
     * NameValidator. isValid reports this result.
     */
    override fun hasMissingRequiredFields(): Boolean {
        val org = editedOrganization.value

        if (isLabelsMissing() || isNameFieldEmpty()) {
            return false
        }

        if (isNewOrganization) {
            // Only new organizations get a non-empty field list, so existing ones skip this loop.
            customFields.value?.let { fields ->
                fields.forEach { field ->
                    if (field.isRequiredField() && field.getValueText()
                            .isNullOrEmpty()
                    ) return false
                }
            }
        }

        return org != null && !isInvalidName()
    }

    /**
     * Field-by-field comparison of baseline and edited copy. Names go through elvis first, so null
     * and "" count as equal; labelIds compare as lists, so reordering counts as a change;
     * updateTime is not compared.
     */
    val hasUnsavedChanges: Boolean
        get() {
            val org = organization.value
            val editedOrg = editedOrganization.value

            return org?.name ?: "" != editedOrg?.name ?: "" ||
                    org?.ownerJalvolorId != editedOrg?.ownerJalvolorId ||
                    org?.labelIds != editedOrg?.labelIds ||
                    org?.address != editedOrg?.address ||
                    org?.placeId != editedOrg?.placeId ||
                    org?.addressLatitude != editedOrg?.addressLatitude ||
                    org?.addressLongitude != editedOrg?.addressLongitude ||
                    org?.visibleTo != editedOrg?.visibleTo ||
                    org?.customFields != editedOrg?.customFields
        }

    /**
     * Only callers change this flag; saveOrganization does not set it.
     */
    fun setSaving(saving: Boolean) {
        isSaving = saving
    }

    fun isSavingOrganization(): Boolean = isSaving

    /**
     * False until customFieldAndLabels has produced its first value.
     */
    fun isLabelsMissing(): Boolean = customFieldAndLabels.value?.first?.isRequiredField() == true &&
        editedOrganization.value?.labelIds.isNullOrEmpty()

    fun isNewOrganizationFlag(): Boolean = isNewOrganization

    fun isInvalidName(): Boolean = NameValidator.isInvalid(editedOrganization.value?.name)

    fun canEditCustomFields(): Boolean =
        userSelfStorageHelper.hasPermission(UserPermission.CAN_EDIT_CUSTOM_FIELDS)

    /**
     * Updates the edited copy, then runs the duplicate search only when the text differs from the
     * last name seen.
     */
    override fun onNameChanged(name: String) {
        editedOrganization.value?.copy(name = name)?.let { editedOrganization.value = it }

        if (name != lastSearchName) {
            // Stale results are cleared and any pending search cancelled before a new one can
            // start.
            searchResults.postValue(emptyList())
            searchJob?.cancel()

            // Example: "Ac" only clears; "Acm" on a new organization searches after 200 ms, unless
            // another keystroke cancels it first.
            if (name.length >= 3 && isNewOrganization) {
                searchJob = viewModelScope.launchWithHandler(exceptionHandler) {
                    delay(200)
                    val results = duplicateUseCase.searchByName(name)
                    // Results are posted from the main dispatcher.
                    launchOnDispatcher(coroutineContextProvider.main()) {
                        searchResults.postValue(results)
                    }
                }
            }
            // Updated for short names too, so retyping the same text starts no search.
            lastSearchName = name
        }
    }

    override fun setOwnerId(ownerId: Long) {
        editedOrganization.value?.copy(ownerJalvolorId = ownerId)?.let { editedOrganization.value = it }
    }

    /**
     * A null place clears the address, coordinates and place id together.
     */
    override fun setPlace(place: Place?) {
        val o = editedOrganization.value ?: return
        editedOrganization.value = o.copy(
            address = place?.formattedAddress?.toString(),
            addressLatitude = place?.location?.latitude,
            addressLongitude = place?.location?.longitude,
            placeId = place?.id
        )
    }

    override fun setVisibleTo(visibleTo: Int) {
        val o = editedOrganization.value ?: return
        editedOrganization.value = o.copy(visibleTo = visibleTo)
    }

    override fun setLabelIds(labelIds: List<Long>) {
        editedOrganization.value
            ?.copy(labelIds = labelIds)
            ?.let { organization ->
                editedOrganization.value = organization
            }
    }

    /**
     * Replaces or adds the value in a copy, then reloads the field list so field objects show the
     * new value.
     */
    override fun addCustomField(customField: CustomField) {
        var o = editedOrganization.value?.copy()
        o?.let { it.customFields = customFieldsUtils.updateCustomField(it.customFields, customField) }
        if (o != null) {
            editedOrganization.value = o
        }
        // Runs even when nothing is loaded; loadCustomFieldsFor then skips the value mapping.
        syncOrganization(o)
    }

    override fun setAddressField(addressField: CustomField?) {
        this.customField = addressField
    }

    /**
     * Runs on the IO context and returns without saving when either copy is missing.
     */
    override fun saveOrganization() {
        viewModelScope.launchWithDefaultHandler {
            withContext(coroutineContextProvider.io()) {
                val org = organization.value ?: return@withContext
                val edited = editedOrganization.value ?: return@withContext

                // Stamped in place on the edited object, in the system default zone with pattern
                // yyyy-MM-dd HH:mm:ss, before the change check.
                edited.updateTime =
                    LocalDateTime.now(Clock.systemDefaultZone())
                        .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"))
                // An existing organization without changes is not written and posts no savedId.
                if (!isNewOrganizationFlag()) {
                    if (hasUnsavedChanges) {
                        trackLabelChange(org.labelIds, edited.labelIds)
                        organizationUseCase.updateEntity(edited)
                        analyticsManager.getOrganizationAnalytics()
                            .trackOrganizationEdited(org, edited)
                        // Existing organizations post their id, new ones post their local id.
                        savedId.postValue(edited.id)
                    }
                } else {
                    // A new organization is always written; a missing source is tracked as "".
                    val source = organizationArgs?.source
                    organizationUseCase.updateEntity(edited)
                    analyticsManager.getOrganizationAnalytics()
                        .trackOrganizationCreated(edited, source ?: "")
                    val labelIds = edited.labelIds
                    if (labelIds.isNotEmpty()) {
                        // Label tracking on creation only runs when labels were chosen.
                        trackFieldCount(labelIds.size)
                    }
                    savedId.postValue(edited.localId)
                }
            }
        }
    }

    /**
     * The null check keeps repeated calls from reloading and wiping edits.
     */
    override fun loadOrganizationIfNeeded() {
        if (editedOrganization.value != null) return
        viewModelScope.launchWithDefaultHandler {
            val id = organizationArgs?.organizationLocalId
            if (organizationArgs != null && id != null) {
                loadOrganization(id.toLong())
            } else {
                startNewOrganization(organizationArgs?.name)
            }
        }
    }

    /**
     * Zero is treated as no remote id; when no organization matches, nothing is posted.
     */
    override fun fetchRemoteOrganization(remoteId: Long) {
        if (remoteId == 0L) return
        viewModelScope.launchWithDefaultHandler {
            withContext(coroutineContextProvider.io()) {
                val organization = organizationRepository.getByJalvolorId(remoteId)
                organization?.id?.let { id ->
                    remoteOrganizationId.postValue(id)
                }
            }
        }
    }

    /**
     * Deletes the edited organization and then posts true to savedEvent; does nothing before
     * loading.
     */
    override fun notifyEdited() {
        viewModelScope.launchWithDefaultHandler {
            withContext(coroutineContextProvider.io()) {
                editedOrganization.value?.let { org ->
                    organizationUseCase.delete(org)
                    savedEvent.postValue(true)
                }
            }
        }
    }

    /**
     * Reads on IO and applies back on the launching coroutine's context; a null result applies
     * nothing.
     */
    private suspend fun loadOrganization(organizationId: Long) {
        val organization = withContext(coroutineContextProvider.io()) {
            organizationUseCase.getByLocalId(organizationId)
        }
        applyOrganization(organization)
    }

    private fun startNewOrganization(name: String?) {
        applyOrganization(createEmptyOrganization())

        // The prefilled name goes through onNameChanged, so it can also start the duplicate
        // search.
        name?.let(::onNameChanged)
    }

    /**
     * Visibility comes from the stored default, owner from the session prefs, owner name from the
     * stored "user.name".
     */
    private fun createEmptyOrganization(): Organization = Organization(
        ModelId(null),
        null,
        visibleTo = userSelfStorageHelper.getInt("default.visibility.organization"),
    ).apply {
        ownerJalvolorId = sharedPreferences.getUserId()
        ownerName = userSelfStorageHelper.getString("user.name")
        active = true
    }

    /**
     * The baseline gets a copy while the edited LiveData keeps the instance itself, so later edits
     * never reach the baseline.
     */
    private fun applyOrganization(organization: Organization?) {
        organization?.let {
            this.organization.value = it.copy()
            editedOrganization.value = it
            syncOrganization(it)
        }
    }

    /**
     * Each call starts a new job; earlier loads are not cancelled, so the last post wins.
     */
    private fun syncOrganization(organization: Organization?) {
        viewModelScope.launchWithDefaultHandler {
            withContext(coroutineContextProvider.io()) {
                customFields.postValue(loadCustomFieldsFor(organization))
            }
        }
    }

    /**
     * Existing organizations get an empty list, which turns every custom-field check into a no-op
     * for them.
     */
    private suspend fun loadCustomFieldsFor(organization: Organization?): List<CustomField> {
        return if (isNewOrganization) {
            val fields = customFieldsRepository.getDefaultFields()
            fields.forEach { field ->
                when (field.key) {
                    "address" -> setAddressField(field)
                    "owner_id" -> ownerField.postValue(field)
                    "visible_to" -> visibleToField.postValue(field)
                }
            }

            // The organization-type fields that are shown and filled on this screen.
            val customFields = customFieldsRepository.getCustomFields(EntityType.ORG)

            // An organization without stored values gets an empty value entry for every field
            if (organization != null) {
                val values = organization.customFields
                // Only an empty, non-null list is filled; a null list stays null.
                if (values != null && values.isEmpty()) {
                    // One value per field, from the field's own value and, when it has a valueId,
                    // a single option.
                    val filled = customFields.map { field ->
                        CustomFieldValue(
                            field.key ?: "",
                            field.value,
                            if (field.valueId != null) {
                                listOf(CustomFieldOption(field.valueId ?: "", field.value))
                            } else {
                                emptyList()
                            },
                        )
                    }
                    // LiveData-held objects are changed on the main dispatcher.
                    withContext(coroutineContextProvider.main()) {
                        organization.customFields = filled
                        // The name field's first echo may already have replaced the edited copy.
                        editedOrganization.value?.takeIf { it.customFields.isEmpty() }?.customFields = filled
                        // The baseline gets the same list, so the filled values do not count as an
                        // unsaved change.
                        this@OrganizationEditViewModel.organization.value?.customFields = filled
                    }
                }
            }

            // Visible fields take value and option id from the stored entry with the same key;
            // with no entry both become null.
            customFields.forEach { field ->
                if (field.isVisible) {
                    val storedValue = organization?.customFields?.firstOrNull { it.key == field.key }
                    field.value = storedValue?.value
                    field.valueId = storedValue?.options?.firstOrNull()?.id
                    field.displayValue = displayableCustomFieldExtensions.getDisplayValue(field)
                }
            }

            customFields
        } else {
            emptyList()
        }
    }

    /**
     * Returns the address field held in customField, or null for existing organizations.
     */
    override fun getOwnerFieldOrNull(): CustomField? = customField

    /**
     * On creation the change is tracked as going from zero labels to the chosen count.
     */
    private fun trackFieldCount(fields: Int) {
        val empty = 0
        val field = fields
        val source = "organization edit"
        analyticsManager.getLabelAnalytics()
            .trackLabelsChanged(empty, field, EntityType.ORG, source)
    }

    /**
     * False for existing organizations or with no field list; true when some field is both
     * required and read-only.
     */
    override fun hasReadOnlyRequiredFields(customFields: List<CustomField>?): Boolean {
        val fields = customFields ?: this.customFields.value ?: return false
        if (!isNewOrganization) return false

        fields.forEach { field ->
            if (field.isRequiredField() && field.isReadOnly()) {
                return true
            }
        }
        return false
    }

    /**
     * Compared as sets: [1,2] to [2,1] tracks nothing, [1] to [1,2] tracks sizes 1 and 2.
     */
    private fun trackLabelChange(oldLabels: List<Long>, labelIds: List<Long>) {
        if (oldLabels.toSet() != labelIds.toSet()) {
            val labelSource = "organization edit"
            analyticsManager.getLabelAnalytics()
                .trackLabelsChanged(oldLabels.size, labelIds.size, EntityType.ORG, labelSource)
        }
    }

    // What the edit fragment reads and calls, over the state above.

    private var saveAttempted = false

    /** The organization as loaded, the baseline the edits are compared with. */
    val organizationBase: LiveData<Organization> = organization

    /** The edited name, for the name field. */
    val orgRename: LiveData<String?> = organizationName

    /** The owner of the edited organization. */
    val currentUserId: LiveData<Long?> = editedOrganization.mapValue { it?.ownerJalvolorId }

    /**
     * Same LiveData as visibilityOptions.
     */
    val visibleToOptions: LiveData<Pair<List<VisibilityOption>, Int?>> = visibilityOptions

    /** The labels field and the edited organization's label ids. */
    val organizationLabels: LiveData<Pair<CustomField?, List<Long>>> =
        customFieldAndLabels.mapValue { Pair(it?.first, it?.second ?: emptyList()) }

    /** The owner field, which decides whether a new organization shows the assignee. */
    val singleBasicCustomField: LiveData<CustomField?> = ownerField

    /**
     * Follows the baseline, like place.
     */
    val placeResult: LiveData<Place?> = place

    /** True once the organization is deleted: the screen closes. */
    val shouldExitScreen: LiveData<Boolean> = savedEvent

    /** The local id of the saved organization: the screen returns it and closes. */
    val openOrganization: LiveData<Long?> = savedId.mapValue { it }

    /** The organizations with a name like the one typed, for the duplicate warning. */
    val duplicateOrganizations: LiveData<List<PersonDuplicate>> = searchResults.mapValue { results ->
        results.orEmpty().mapNotNull { result ->
            result.organization?.let { org ->
                (org.jalvolorId ?: org.id)?.let { id -> PersonDuplicate(org.name.orEmpty(), org.address, id) }
            }
        }
    }

    /** The id of a duplicate the user chose to open instead. */
    val duplicateOrganizationOpen = SingleLiveEvent<Long>()

    fun isNewOrg(): Boolean = isNewOrganization

    /**
     * Returns the same value as isNewOrg.
     */
    fun isNegativeScenario(): Boolean = isNewOrganization

    fun canEdit(): Boolean = canEditOrganization()

    fun isSaving(): Boolean = isSaving

    fun userMadeChanges(): Boolean = hasUnsavedChanges

    /**
     * True when hasMissingRequiredFields is true, meaning nothing blocks saving.
     */
    fun isValid(): Boolean = hasMissingRequiredFields()

    /**
     * Null makes the check read the current customFields value.
     */
    fun isSaveBlocked(): Boolean = hasReadOnlyRequiredFields(null)

    /**
     * Changes only through setSaveAttempted.
     */
    fun isSaveAttempted(): Boolean = saveAttempted

    fun setSaveAttempted(attempted: Boolean) {
        saveAttempted = attempted
    }

    /**
     * Same check as isNameFieldEmpty, about the address.
     */
    fun isOrgNeedingAddress(): Boolean = isNameFieldEmpty()

    /**
     * Existing organizations always give false, whatever their labels.
     */
    fun isNewOrgWithRequiredFields(): Boolean = isNewOrganization && isLabelsMissing()

    fun getOrgId(): Long? = getOrganizationId()

    /**
     * Returns the address field, the same value as getOwnerFieldOrNull.
     */
    fun getAddressField(): CustomField? = getOwnerFieldOrNull()

    fun changeName(name: String) = onNameChanged(name)

    fun assignPerson(ownerId: Long) = setOwnerId(ownerId)

    fun updateVisibleTo(visibleTo: Int) = setVisibleTo(visibleTo)

    fun setOrganizationLabels(labelIds: List<Long>) = setLabelIds(labelIds)

    fun updateCustomField(customField: CustomField) = addCustomField(customField)

    fun onPlaceSelected(place: Place?) = setPlace(place)

    /**
     * Deletes the organization through notifyEdited.
     */
    fun deleteOrganization() = notifyEdited()

    /** Adds the label, or removes it when it is already chosen. */
    fun updateSelectedLabels(labelId: Long) {
        val labelIds = editedOrganization.value?.labelIds ?: return
        // Example: with [3,5], id 5 gives [3] and id 7 gives [3,5,7]; nothing happens before
        // loading.
        setLabelIds(if (labelId in labelIds) labelIds - labelId else labelIds + labelId)
    }

    /** Loads the organization on the first call; later calls read the labels field again. */
    fun updateLabels() {
        val edited = editedOrganization.value
        if (edited == null) {
            loadOrganizationIfNeeded()
        } else {
            // Assigning the same object re-emits, so customFieldAndLabels fetches the labels field
            // again.
            editedOrganization.value = edited
        }
    }

    /** Drops the edits: the organization is as loaded again. */
    fun discardChanges() {
        // A copy is assigned, so later edits still leave the baseline alone; nothing happens
        // before loading.
        organization.value?.let { editedOrganization.value = it.copy() }
    }

    fun openDuplicateOrganization(remoteId: Long) {
        // Sets the value directly rather than posting it.
        duplicateOrganizationOpen.value = remoteId
    }
}
