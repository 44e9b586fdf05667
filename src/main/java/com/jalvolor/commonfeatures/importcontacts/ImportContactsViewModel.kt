/*
 * Runs a contact-import screen: it checks the contacts permission, loads device groups and phone
 * contacts once, and publishes loading, empty, error, selection and summary state through
 * LiveData. allContacts holds every loaded contact, and filteredContacts holds a subset of the
 * same ImportContactsModel instances, so toggling isSelected on one is seen through the other.
 * After flags change in place, the LiveData is set to its own value so observers redraw.
 * loadContactsList must run before the selection, filtering and import methods have anything to
 * act on.
 */
package com.jalvolor.commonfeatures.importcontacts

import analytics.AnalyticsFacade
import analytics3.CrashReporter
import android.app.Activity
import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.filters.ImportContactsModel
import app.resources3.CustomFieldUiState
import app.resources3.ResourceIds
import com.jalvolor.base.presentation.view.EmptyView.EmptyViewType
import com.jalvolor.commonfeatures.importcontacts.groups.ContactGroupsQuery
import com.jalvolor.models.SearchConstraint
import com.jalvolor.util.PermissionChecker
import events.SingleLiveEvent
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.closestDI
import org.kodein.di.instance

class ImportContactsViewModel(
    private val application: Application,
    private val permissionsUtil: PermissionChecker,
    private val phoneContactsUseCase: PhoneContactsUseCase,
    private val getGroupsUseCase: ContactGroupsQuery
) : AndroidViewModel(application), ContactClickListener, DIAware {

    override val di: DI by closestDI()
    private val analyticsManager: AnalyticsFacade by instance()

    private var allContacts: List<ImportContactsModel> = emptyList()
    /**
     * Makes sure the import-entered analytics event is logged at most once per ViewModel, even if
     * loading runs again.
     */
    private var analyticsTracked = false
    private var hasGroups = false
    /**
     * Group count plus one whenever any group exists: 3 groups give 4, and 0 groups stay 0.
     */
    private var groupCount = 0

    private val contactsSource = ResolverContactsProvider(application.contentResolver)

    // LiveData for permission state
    val permissionGranted = MutableLiveData<Boolean>()
    val showRationale = MutableLiveData<Boolean>()
    val permissionDenied = MutableLiveData<Boolean>()

    // LiveData for contact info
    val contactsSummary = MutableLiveData<TitleHolder>()
    val groupsSummary = MutableLiveData<TitleHolder>()

    // LiveData for UI actions
    val requestPermission = MutableLiveData<Boolean>()
    val permissionRequestEvent = SingleLiveEvent<Boolean>()

    // LiveData for UI state - using ImportContactsModel
    val filteredContacts = MutableLiveData<List<ImportContactsModel>>()
    val loading = MutableLiveData<Boolean>()
    val contactsEmpty = MutableLiveData<Boolean>()
    val contentVisible = MutableLiveData<Boolean>()
    val navigateBackEvent = SingleLiveEvent<Boolean>()
    val emptyViewState = MutableLiveData<EmptyViewType>()

    init {
        // Gives the summaries a zero count up front, so observers see the NO_CONTACTS text before
        // anything is selected.
        contactsSummary.value = createContactsSummary(0)
        groupsSummary.value = createGroupsSummary(0)
    }

    private fun createContactsSummary(count: Int): TitleHolder = TitleHolder(
        quantity = count,
        stringId = if (count == 0) {
            ResourceIds.NO_CONTACTS
        } else {
            null
        }
    )

    private fun createGroupsSummary(count: Int): TitleHolder = TitleHolder(
        quantity = count,
        stringId = CustomFieldUiState.noStringId
    )

    fun checkPermission() {
        val isGranted = permissionsUtil.arePermissionsGranted(getApplication())
        permissionGranted.value = isGranted
        permissionDenied.value = !isGranted
    }

    fun handlePermissionResult(activity: Activity, permissions: Array<out String>) {
        val isGranted = permissionsUtil.arePermissionsGranted(activity)
        if (isGranted) {
            permissionGranted.value = true
            showRationale.value = false
            permissionDenied.value = false
            return
        }
        // Reached only when permission is still missing; the system decides between showing a
        // rationale and asking again through requestPermission.
        val shouldShowRationale = permissionsUtil.shouldShowRationale(activity, permissions)
        if (shouldShowRationale) {
            permissionGranted.value = false
            permissionDenied.value = false
            showRationale.value = true
        } else {
            permissionGranted.value = false
            showRationale.value = false
            permissionDenied.value = false
            requestPermission.value = true
        }
    }

    fun loadContactsList() {
        // Any loaded list, even an empty one, blocks a reload; the error path never sets
        // filteredContacts, so onRetry can load again.
        if (filteredContacts.value != null) return

        loading.value = true
        contentVisible.value = false
        emptyViewState.value = EmptyViewType.EMPTY

        val contentResolver = application.contentResolver
        val groups = getGroupsUseCase.queryGroups(contentResolver)
        hasGroups = groups.isNotEmpty()
        groupCount = groups.size
        // Adds the extra group slot described on groupCount.
        if (hasGroups) groupCount++

        try {
            val contacts = phoneContactsUseCase.loadContacts(contactsSource)

            trackContactsCount(contacts.size, groupCount)
            contactsEmpty.value = contacts.isEmpty()
            emptyViewState.value = if (contacts.isEmpty()) EmptyViewType.CONTACT_IMPORT else EmptyViewType.EMPTY
            contentVisible.value = contacts.isNotEmpty()
            loading.value = false

            allContacts = contacts
            filteredContacts.value = contacts

            // A fresh load starts with nothing selected, and existing groups decide whether the
            // groups list or the setup prompt is shown.
            canImport.value = false
            hasSelectedContacts.value = false
            showGroupsSetup.value = !hasGroups
            showGroupsList.value = hasGroups

        } catch (e: Exception) {
            // On failure the screen shows CONTACT_IMPORT_ERROR with every action hidden, and the
            // exception is reported.
            loading.value = false
            canImport.value = false
            hasSelectedContacts.value = false
            showGroupsSetup.value = false
            showGroupsList.value = false
            contactsEmpty.value = true
            emptyViewState.value = EmptyViewType.CONTACT_IMPORT_ERROR
            CrashReporter.logError(e)
        }
    }

    fun deselectAllContacts() {
        val deselectAll: List<ImportContactsModel>.() -> Unit = {
            forEach {
                it.isSelected = false
            }
        }
        // Clears flags only on the displayed objects; contacts hidden by the current filter keep
        // their selection.
        filteredContacts.value = filteredContacts.value?.apply(deselectAll)
        // Only the contacts currently shown are deselected in the full list
        allContacts.filter { filteredContacts.value?.contains(it) == true }.deselectAll()
        // Counts over allContacts, so selections hidden by a filter still count toward the summary
        // and canImport.
        updateSelectionState()
    }

    fun onImportClicked() {
        val selectedContacts = getSelectedContacts()
        // With a selection it fires the one-shot permissionRequestEvent; with none it sets
        // requestPermission instead.
        if (selectedContacts.isNotEmpty()) {
            requestPermission.value = false
            permissionRequestEvent.value = true
        } else {
            requestPermission.value = true
        }
    }

    val hasSelectedContacts = MutableLiveData<Boolean>()

    val canImport = MutableLiveData<Boolean>()

    val showGroupsSetup = MutableLiveData<Boolean>()

    val showGroupsList = MutableLiveData<Boolean>()

    /**
     * Reads allContacts rather than the filtered list, so selections hidden by a search are still
     * imported.
     */
    fun getSelectedContacts(): List<ImportContactsModel> = allContacts.filter { it.isSelected }

    fun selectContacts(selectedContactIds: List<Long>) {
        // When the id list is as long as the full list, every displayed contact is marked without
        // checking ids. Example: 5 contacts and 5 ids mark all shown rows. Otherwise each id is
        // looked up only in the displayed list, and ids not shown are ignored.
        if (selectedContactIds.size == allContacts.size) {
            filteredContacts.value?.forEach {
                it.isSelected = true
            }
        } else {
            for (selectedContactId in selectedContactIds) {
                filteredContacts.value?.firstOrNull { it.id == selectedContactId }?.isSelected = true
            }
        }
        // Re-emits the same list so observers redraw after the flags changed in place.
        filteredContacts.value = filteredContacts.value
        updateSelectionState()
    }

    fun onNavigateBack(): Boolean {
        analyticsManager.contactGroupEvents.logCancelled()
        navigateBackEvent.value = true
        return true
    }

    /**
     * The selected count feeds both summaries, so deselecting everything brings back the
     * NO_CONTACTS text.
     */
    private fun updateSelectionState() {
        val selectedCount = allContacts.count { it.isSelected }
        hasSelectedContacts.value = selectedCount > 0
        canImport.value = selectedCount > 0
        
        // Atualizar contadores dinâmicos
        contactsSummary.value = createContactsSummary(selectedCount)
        groupsSummary.value = createGroupsSummary(selectedCount)
    }

    // ContactClickListener implementation
    override fun onContactClicked(contactId: Long) {
        // Throws NoSuchElementException if the id is not among the loaded contacts.
        val contact = allContacts.first { it.id == contactId }
        val isSelected = !contact.isSelected

        // Update both filtered contact and original contact
        filteredContacts.value?.firstOrNull { it.id == contactId }?.isSelected = isSelected
        // The new value is computed once before either write, so writing it to the same object
        // twice cannot flip it back.
        contact.isSelected = isSelected

        // Force LiveData update
        filteredContacts.value = filteredContacts.value

        // Update selection state
        updateSelectionState()
    }

    fun onRetry() {
        loadContactsList()
    }

    fun filterContacts(query: SearchConstraint) {
        // Does nothing before any contacts have loaded or when the device has none.
        if (allContacts.isEmpty()) return

        emptyViewState.value = EmptyViewType.DEFAULT
        // Each term must appear in the name or the organization, ignoring case. Example: the terms
        // "ann" and "acme" match Ann Lee at Acme, but not Ann Lee with no organization.
        val filteredContacts = if (query.splitTerms().isEmpty()) {
            allContacts
        } else {
            allContacts.filter { contact ->
                query.splitTerms().all {
                    contact.name.contains(it, ignoreCase = true) || contact.organizationName?.contains(
                        it, ignoreCase = true
                    ) == true
                }
            }
        }

        contactsEmpty.value = filteredContacts.isEmpty()
        // O canImport só deve ser true para contatos selecionados
        canImport.value = filteredContacts.isNotEmpty() && getSelectedContacts().isNotEmpty()
        // The this qualifier targets the LiveData, because the local list has the same name.
        this.filteredContacts.value = filteredContacts
    }

    fun selectAllContacts() {
        val selectAll: List<ImportContactsModel>.() -> Unit = {
            forEach {
                it.isSelected = true
            }
        }
        filteredContacts.value = filteredContacts.value?.apply(selectAll)
        // Only the contacts currently shown are selected in the full list
        allContacts.filter { filteredContacts.value?.contains(it) == true }.selectAll()
        updateSelectionState()
    }

    private fun trackContactsCount(contactsCount: Int, groupsCount: Int) {
        // Once set, the flag suppresses the event on later loads.
        if (!analyticsTracked) {
            analyticsManager.contactGroupEvents.logContactsImportEntered(contactsCount, groupsCount)
            analyticsTracked = true
        }
    }
}
