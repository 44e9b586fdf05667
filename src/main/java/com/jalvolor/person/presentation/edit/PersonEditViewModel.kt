package com.jalvolor.person.presentation.edit

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import app.customfield2.CustomField
import app.models.organization.Organization
import app.models.organization.Person
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.common.util.self.Permission
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.datasource.datausecase.DuplicateUseCase
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.ModelData
import com.jalvolor.models.PersonDuplicate
import com.jalvolor.repositories.CustomFieldRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.util.CompanyDataUtils
import com.jalvolor.util.NameValidator
import events.SingleLiveEvent
import id.CoroutineContextProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.withContext
import model.communication.CommunicationMedium
import model.communication.Email
import model.communication.PhoneNumber
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import router.args.PersonEditArgs
import visibility.CustomFieldVisibilityOption

/**
 * The person edit screen's state: the person being created or edited (name, organization, phones,
 * e-mails, labels, owner, visibility, custom fields), the fields that decide what the screen shows
 * and requires, and the save and delete of the person through the person repository.
 */
class PersonEditViewModel(
    private val args: PersonEditArgs?,
    override val di: DI,
) : ViewModel(), DIAware {

    private val personRepository: PersonRepository by instance()
    private val organizationRepository: OrganizationRepository by instance()
    private val customFieldRepository: CustomFieldRepository by instance()
    private val duplicateUseCase: DuplicateUseCase by instance()
    private val companyDataUtils: CompanyDataUtils by instance()
    private val selfStorage: SelfStorage by instance()
    private val sessionPrefs: FeatureFlagStore by instance()
    private val contextProvider: CoroutineContextProvider by instance()

    /** The person as loaded, the baseline of [hasChangesSinceOriginal]. */
    private var original: Person? = null
    private val person = MutableLiveData<Person>()
    private val name = MutableLiveData<String?>()
    private val organization = MutableLiveData<Organization?>()
    private val emails = MutableLiveData<List<Email>>()
    private val phones = MutableLiveData<List<PhoneNumber>>()
    private val labelField = MutableLiveData<Pair<CustomField?, List<Long>?>>()
    private val ownerId = MutableLiveData<Long?>()
    private val visibilityOptions = MutableLiveData<Pair<List<CustomFieldVisibilityOption>, Int?>>()
    private val customFields = MutableLiveData<List<CustomField>>()
    private val orgIdField = MutableLiveData<CustomField?>()
    private val ownerField = MutableLiveData<CustomField?>()
    private val visibleToField = MutableLiveData<CustomField?>()
    private val phoneField = MutableLiveData<CustomField?>()
    private val emailField = MutableLiveData<CustomField?>()
    private val savedEvent = SingleLiveEvent<Boolean>()
    private val resolvedPersonId = MutableLiveData<Long?>()
    private val remoteId = MutableLiveData<Long?>()
    private val duplicatePersonId = SingleLiveEvent<Long>()
    private val searchResults = MutableLiveData<List<PersonDuplicate>>(emptyList())

    private var initialized = false
    private var loading = false
    private var saveAttempted = false
    private var searchJob: Job? = null

    fun getPerson(): LiveData<Person> = person
    fun getName(): LiveData<String?> = name
    fun getOrganization(): LiveData<Organization?> = organization
    fun getOrgIdField(): LiveData<CustomField?> = orgIdField
    fun getEmails(): LiveData<List<Email>> = emails
    fun getPhones(): LiveData<List<PhoneNumber>> = phones
    fun getLabelField(): LiveData<Pair<CustomField?, List<Long>?>> = labelField
    fun getOwnerId(): LiveData<Long?> = ownerId
    fun getOwnerField(): LiveData<CustomField?> = ownerField
    fun getVisibleToField(): LiveData<CustomField?> = visibleToField
    fun getPhoneField(): LiveData<CustomField?> = phoneField
    fun getEmailField(): LiveData<CustomField?> = emailField
    fun getVisibilityOptions(): LiveData<Pair<List<CustomFieldVisibilityOption>, Int?>> = visibilityOptions
    fun getCustomFields(): LiveData<List<CustomField>> = customFields

    /** True once the person is deleted: the screen closes. */
    fun getSavedEvent(): LiveData<Boolean> = savedEvent

    /** The local id of the saved person: the screen returns it and closes. */
    fun getResolvedPersonId(): LiveData<Long?> = resolvedPersonId

    /** The person's remote id, once it has one (the call-log toggle needs it). */
    fun getRemoteId(): LiveData<Long?> = remoteId

    /** A duplicate the user chose to open instead. */
    fun getDuplicatePersonId(): LiveData<Long> = duplicatePersonId

    /** The stored persons with a name like the one typed. */
    fun getSearchResults(): LiveData<List<PersonDuplicate>> = searchResults

    /** Whether the person may be edited (the screen's form and save). */
    val isEditable: Boolean
        get() = canEditPerson()

    /** Whether a save was tried: empty required fields show their errors from then on. */
    val isSaveAttempted: Boolean
        get() = canSave()

    /** The organization field, which tells whether an organization is required. */
    val organizationField: LiveData<CustomField?>
        get() = orgIdField

    /** A new person whose custom fields include required ones: the add-warning banner shows. */
    val showAddWarningBanner: StateFlow<Boolean> = customFields.asFlow()
        .map { fields -> isNewPerson() && fields.any { it.isRequired } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    /** The banner's variant: every required field can be filled in here (none is read-only). */
    val addWarningBannerVariant: StateFlow<Boolean> = customFields.asFlow()
        .map { fields -> fields.filter { it.isRequired }.none { it.isReadOnly } }
        .stateIn(viewModelScope, SharingStarted.Eagerly, false)

    fun getPersonSqlId(): Long? = person.value?.id

    fun isNewPerson(): Boolean = args?.personLocalId == null

    fun isEditMode(): Boolean = !isNewPerson()

    fun isLoadingData(): Boolean = loading

    /** The owner and users allowed to edit others' people may edit; a new person always. */
    fun canEditPerson(): Boolean {
        val owner = original?.ownerJalvolorId ?: return true
        return isNewPerson() || owner == sessionPrefs.getBackendConfig().currentUserId ||
            selfStorage.hasPermission(Permission.CAN_EDIT_OTHER_USERS_PEOPLE)
    }

    /** True once a save was tried: missing fields are marked from then on. */
    fun canSave(): Boolean = saveAttempted

    fun setHasUnsavedChanges(attempted: Boolean) {
        saveAttempted = attempted
    }

    /** Loads the person (or starts a new one) and the person fields, once. */
    fun initialize() {
        if (initialized) return
        initialized = true
        loading = true
        viewModelScope.launchWithDefaultHandler {
            val (loaded, fields) = withContext(contextProvider.io()) {
                val loaded = args?.personLocalId?.let { personRepository.getByLocalId(it) } ?: newPerson()
                Pair(loaded, customFieldRepository.getActiveFields(AnalyticsEntityType.PERSON))
            }
            fields.forEach { field ->
                when (field.key) {
                    "org_id" -> orgIdField.value = field
                    "owner_id" -> ownerField.value = field
                    "visible_to" -> visibleToField.value = field
                    "phone" -> phoneField.value = field
                    "email" -> emailField.value = field
                }
            }
            customFields.value = fields.filter { it.isHashedKey() }
            original = loaded.copy()
            apply(loaded, fields.firstOrNull { it.key == "label" })
            loading = false
        }
    }

    private suspend fun newPerson(): Person = Person(
        ModelData(null),
        args?.name,
        visibleTo = selfStorage.getInt("default.visibility.person"),
        isActive = true,
        ownerJalvolorId = sessionPrefs.getBackendConfig().currentUserId,
        organization = args?.orgLocalId?.let { organizationRepository.getByLocalId(it) },
    )

    private fun apply(loaded: Person, labels: CustomField?) {
        person.value = loaded
        name.value = loaded.name
        organization.value = loaded.organization
        phones.value = loaded.phones
        emails.value = loaded.emails
        ownerId.value = loaded.ownerJalvolorId
        remoteId.value = loaded.jalvolorId
        labelField.value = Pair(labels, loaded.labelIds)
        visibilityOptions.value = Pair(companyDataUtils.getVisibilityOptions(), loaded.visibleTo)
    }

    private fun edit(change: (Person) -> Unit) {
        val current = person.value ?: return
        change(current)
        person.value = current
    }

    /** Sets the name; for a new person, a name of three or more letters looks for duplicates. */
    fun setName(value: String) {
        if (value == name.value) return
        name.value = value
        edit { it.name = value }
        searchJob?.cancel()
        if (!isNewPerson() || value.length < 3) {
            searchResults.value = emptyList()
            return
        }
        searchJob = viewModelScope.launchWithDefaultHandler {
            delay(200)
            searchResults.value = withContext(contextProvider.io()) { duplicateUseCase.searchPersonsByName(value) }
        }
    }

    fun setOrganization(organizationLocalId: Long) {
        viewModelScope.launchWithDefaultHandler {
            val org = withContext(contextProvider.io()) { organizationRepository.getByLocalId(organizationLocalId) }
            edit { it.organization = org }
            organization.value = org
        }
    }

    /** Unlinks the organization, so another can be picked. */
    fun onAddOrganizationClicked() {
        edit { it.organization = null }
        organization.value = null
    }

    fun setOwner(owner: Long) {
        edit { it.ownerJalvolorId = owner }
        ownerId.value = owner
    }

    fun setVisibleTo(visibleTo: Int) {
        edit { it.visibleTo = visibleTo }
        visibilityOptions.value = Pair(visibilityOptions.value?.first ?: emptyList(), visibleTo)
    }

    fun setLabels(labelIds: List<Long>) {
        edit { it.labelIds = labelIds }
        labelField.value = Pair(labelField.value?.first, labelIds)
    }

    /** Stores a custom field's value edited on its own screen. */
    fun setCustomFieldValue(customField: CustomField) {
        edit { current ->
            current.customFields = current.customFields.filter { it.key != customField.key } + customField.toRequestField()
        }
        customFields.value = customFields.value.orEmpty().map { if (it.key == customField.key) customField else it }
    }

    fun addEmptyPhone() {
        val list = phones.value.orEmpty() + PhoneNumber("", null, phones.value.isNullOrEmpty())
        edit { it.phones = list }
        phones.value = list
    }

    fun addEmptyEmail() {
        val list = emails.value.orEmpty() + Email("", null, emails.value.isNullOrEmpty())
        edit { it.emails = list }
        emails.value = list
    }

    /** A phone of the list was typed into: the list is stored again. */
    fun setPhoneMedium(medium: CommunicationMedium) {
        val list = phones.value.orEmpty().toList()
        edit { it.phones = list }
        phones.value = list
    }

    fun setEmailMedium(medium: CommunicationMedium) {
        val list = emails.value.orEmpty().toList()
        edit { it.emails = list }
        emails.value = list
    }

    fun hasChangesSinceOriginal(): Boolean {
        val current = person.value ?: return false
        val before = original ?: return false
        return (before.name ?: "") != (current.name ?: "") ||
            before.organization?.id != current.organization?.id ||
            before.phones.filter { !it.value.isNullOrEmpty() } != current.phones.filter { !it.value.isNullOrEmpty() } ||
            before.emails.filter { !it.value.isNullOrEmpty() } != current.emails.filter { !it.value.isNullOrEmpty() } ||
            before.labelIds != current.labelIds ||
            before.ownerJalvolorId != current.ownerJalvolorId ||
            before.visibleTo != current.visibleTo ||
            before.customFields != current.customFields
    }

    fun isNameMissing(): Boolean = NameValidator.isInvalid(name.value)

    fun isOrganizationMissing(): Boolean = orgIdField.value?.isRequired == true && organization.value == null

    fun isLabelsMissing(): Boolean =
        labelField.value?.first?.isRequired == true && labelField.value?.second.isNullOrEmpty()

    fun isPhonesMissing(): Boolean =
        phoneField.value?.isRequired == true && phones.value.orEmpty().all { it.value.isNullOrBlank() }

    fun isEmailsMissing(): Boolean =
        emailField.value?.isRequired == true && emails.value.orEmpty().all { it.value.isNullOrBlank() }

    /** A new person can't be saved while a required custom field is read-only for the user. */
    /** Whether the name or a required section is empty. */
    fun hasMissingFields(): Boolean =
        isNameMissing() || isOrganizationMissing() || isLabelsMissing() || isPhonesMissing() || isEmailsMissing()

    fun isSaveBlocked(): Boolean = isNewPerson() && customFields.value.orEmpty().any { it.isRequired && it.isReadOnly }

    /**
     * Saves the person (empty phones and e-mails left out) through the repository, which records
     * the change for the server; then the saved person's local id is published.
     */
    fun savePerson() {
        val current = person.value ?: return
        current.phones = current.phones.filter { !it.value.isNullOrBlank() }
        current.emails = current.emails.filter { !it.value.isNullOrBlank() }
        viewModelScope.launchWithDefaultHandler {
            withContext(contextProvider.io()) { personRepository.updateEntity(current) }
            resolvedPersonId.value = current.id
        }
    }

    /** Deletes the person (marked inactive, the delete recorded for the server); the screen closes. */
    fun deletePerson() {
        val current = person.value ?: return
        viewModelScope.launchWithDefaultHandler {
            withContext(contextProvider.io()) { personRepository.saveEntity(current) }
            savedEvent.value = true
        }
    }

    /** The duplicate chosen in the duplicates dialog is opened instead. */
    fun loadPersonByRemoteId(personRemoteId: Long) {
        duplicatePersonId.value = personRemoteId
    }
}
