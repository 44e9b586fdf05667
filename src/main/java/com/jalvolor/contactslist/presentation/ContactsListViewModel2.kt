/*
 * Backs the two pages of the contacts list, persons and organizations, which both page from one
 * appliedFilter: every new value restarts both paging flows, and each flow keeps the saved filter
 * only when it matches its own list type. The drawer edits three pending ids (pipelineFilterId,
 * usersFilterId, activityFilterId), which reach appliedFilter only through refreshList, called by
 * applyFilters and clearFilters. At construction, loadFilterOptions fills the drawer's users,
 * teams and saved filters and the two label fields. onPageSelected switches which saved filters
 * the drawer offers. drawerChannel tells the screen to open (true) or close (false) the drawer,
 * and events holds the call sheet's state.
 */
package com.jalvolor.contactslist.presentation

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import analytics3.CrashReporter
import app.calling.CallerInterface
import app.calling.CellularCaller
import app.customfield2.CustomField
import app.customfield2.CustomFieldOption
import app.data.repository.ProductRepository
import app.data.repository.TeamRepository
import app.models.organization.Organization
import app.models.organization.Person
import app.navigation.AppNavigator
import com.jalvolor.base.presentation.utils.CallActionsProvider
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.common.util.self.Permission
import com.jalvolor.common.util.self.UserSelfStorageHelper
import com.jalvolor.models.Filter
import com.jalvolor.models.FilterParameters
import com.jalvolor.models.Team
import com.jalvolor.models.User
import com.jalvolor.repositories.CustomFieldRepository
import com.jalvolor.repositories.FilterRepository
import com.jalvolor.repositories.OrganizationRepository
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import id.CoroutineContextProvider
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance

/**
 * The contacts list: the people and organizations stored in Room, paged through the
 * repositories (which fetch further pages from the server), narrowed by one of the drawer's
 * filters (a user, a team or a saved filter).
 */
internal class ContactsListViewModel2(override val di: DI) : ViewModel(), ContactsListViewModel, DIAware {

    /**
     * Each dependency is a Kodein lazy delegate, so it is resolved from di only on first use.
     */
    private val personRepository: PersonRepository by instance()
    private val organizationRepository: OrganizationRepository by instance()
    private val networkUtils: ConnectivityChecker by instance()
    private val userSelfStorageHelper: UserSelfStorageHelper by instance()
    private val sharedSessionPrefs: SharedSessionPrefs by instance()
    /**
     * Despite its type name, this supplies the users (getAllUsers) that loadFilterOptions stores
     * in pipelinesState.
     */
    private val userRepository: ProductRepository by instance()
    private val teamsRepository: TeamRepository by instance()
    private val filtersRepository: FilterRepository by instance()
    private val customFieldsRepository: CustomFieldRepository by instance()
    private val coroutineContextProvider: CoroutineContextProvider by instance()
    private val callUtils: CallActionsProvider by instance()

    /**
     * Used only by the coroutines that send to drawerChannel, so an exception there is reported to
     * CrashReporter rather than crashing the app.
     */
    private val exceptionHandler = CoroutineExceptionHandler { _, exception ->
        CrashReporter.logError(exception)
    }

    /** The filter the lists show; a new value starts new paging flows. */
    private val appliedFilter = MutableStateFlow(FilterParameters())
    /**
     * A rendezvous channel, so each send suspends until the screen collects drawerEvents, and
     * receiveAsFlow hands each value to a single collector.
     */
    private val drawerChannel = Channel<Boolean>()
    /**
     * Each holds the custom field whose key is LABEL_FIELD_KEY; it stays null until
     * loadFilterOptions finishes, so getPersonFields and getOrganizationFields return empty lists
     * before then.
     */
    private val personLabels = mutableStateOf<CustomField?>(null)
    private val organizationLabels = mutableStateOf<CustomField?>(null)

    /**
     * The call sheet's state, written by setViewState; bottomSheetType is a read-only view of this
     * same flow.
     */
    override val events: MutableStateFlow<CallSheetState> = MutableStateFlow(CallSheetState.HIDDEN)
    /**
     * Emits a single value, checked each time the flow is collected, and then completes; it does
     * not follow later changes.
     */
    override val connectivityChanges: Flow<Boolean> = flow { emit(networkUtils.isConnected()) }
    private val loading = MutableStateFlow(false)
    override val showLoadingState: StateFlow<Boolean> = loading.asStateFlow()

    /**
     * flatMapLatest cancels the previous paging flow whenever appliedFilter changes, and cachedIn
     * keeps the loaded pages in viewModelScope so recollecting does not reload them. The
     * alphabetical-order setting is read only when a filter is emitted. Example: filterId 7 with
     * filterType PEOPLE gives this flow filterId 7, while the organizations flow gets null.
     */
    override val personsPagingFlow: Flow<PagingData<Person>> = appliedFilter
        .flatMapLatest { filter ->
            personRepository.getPagedPersons(
                filter.only(Filter.FilterType2.PEOPLE),
                sharedSessionPrefs.contactsOrderAlphabetically
            )
        }
        .cachedIn(viewModelScope)

    /**
     * Same as the persons flow, narrowed to ORGANIZATIONS, so the two lists share the user and
     * team ids but not a saved filter of the other type.
     */
    override val organizationsPagingFlow: Flow<PagingData<Organization>> = appliedFilter
        .flatMapLatest { filter ->
            organizationRepository.getPagedOrganizations(
                filter.only(Filter.FilterType2.ORGANIZATIONS),
                sharedSessionPrefs.contactsOrderAlphabetically
            )
        }
        .cachedIn(viewModelScope)

    /**
     * The saved filters the drawer lists, always those of the page in selectedPipeline (see
     * onPageSelected and loadFilterOptions).
     */
    override val activitiesState: MutableState<List<Filter>> = mutableStateOf(emptyList())
    /** The saved filters of each list, person filters for persons and organization filters for organizations. */
    private var savedFilters: Map<ContactsListType, List<Filter>> = emptyMap()
    /**
     * filterUsers holds teams and pipelinesState holds users, as loadFilterOptions fills them.
     */
    override val filterUsers: MutableState<List<Team>> = mutableStateOf(emptyList())
    override val pipelinesState: MutableState<List<User>> = mutableStateOf(emptyList())
    /**
     * The shown page; refreshList takes the filter type from it, so a saved filter applies to the
     * list on which it was chosen.
     */
    override val selectedPipeline: MutableState<ContactsListType> = mutableStateOf(ContactsListType.PERSON)
    override val personsState: MutableState<Person?> = mutableStateOf(null)

    // The drawer's rows: pipelineFilterId picks a user, usersFilterId a team, activityFilterId a
    // saved filter (ContactsListFilter).
    override val usersFilterId: MutableState<Long?> = mutableStateOf(null)
    override val activityFilterId: MutableState<Long?> = mutableStateOf(null)
    override val pipelineFilterId: MutableState<Long?> = mutableStateOf(null)

    override val isBottomSheetVisible: MutableStateFlow<Boolean> = MutableStateFlow(false)
    override val bottomSheetType: StateFlow<CallSheetState> = events.asStateFlow()
    override val drawerEvents: Flow<Boolean> = drawerChannel.receiveAsFlow()

    /**
     * Reads the applied filter, not the drawer's pending ids: a user picked in the drawer but not
     * yet applied still gives false.
     */
    override val isSyncing: Boolean
        get() = appliedFilter.value.let { it.userId != null || it.teamId != null || it.filterId != null }
    override val isConnected: Boolean
        get() = networkUtils.isConnected()
    /**
     * Further pages are claimed to exist whenever the device is online, and never when offline.
     */
    override val hasMoreResults: Boolean
        get() = isConnected
    override val isFilterActive: Boolean
        get() = isSyncing

    /**
     * Starts loading as soon as the view model is built, so the drawer's options may still be
     * empty when it first opens.
     */
    init {
        loadFilterOptions()
    }

    /**
     * All six reads run one after another on the io context, and only then does it switch to main
     * to write the Compose state. If any read throws, none of the states is written.
     */
    private fun loadFilterOptions() {
        viewModelScope.launchWithHandler {
            withContext(coroutineContextProvider.io) {
                val users = userRepository.getAllUsers()
                // A null result becomes an empty list, so the drawer shows no rows rather than
                // failing.
                val teams = teamsRepository.getTeams().orEmpty()
                val personFilters = filtersRepository.getFilters(Filter.FilterType2.PEOPLE).orEmpty()
                val organizationFilters = filtersRepository.getFilters(Filter.FilterType2.ORGANIZATIONS).orEmpty()
                val personFields = customFieldsRepository.getCustomFieldsByFilterType(Filter.FilterType2.PEOPLE)
                val organizationFields =
                    customFieldsRepository.getCustomFieldsByFilterType(Filter.FilterType2.ORGANIZATIONS)
                withContext(coroutineContextProvider.main) {
                    pipelinesState.value = users
                    filterUsers.value = teams
                    savedFilters = mapOf(
                        ContactsListType.PERSON to personFilters,
                        ContactsListType.ORGANIZATION to organizationFilters
                    )
                    // Repeats onPageSelected's selection here, because the page may have changed
                    // before savedFilters was loaded.
                    activitiesState.value = savedFilters[selectedPipeline.value].orEmpty()
                    // Only the first field with key "label" counts; if there is none, the value is
                    // null and rows show no labels.
                    personLabels.value = personFields.firstOrNull { it.key == LABEL_FIELD_KEY }
                    organizationLabels.value = organizationFields.firstOrNull { it.key == LABEL_FIELD_KEY }
                }
            }
        }
    }

    override fun onPageSelected(page: Int) {
        // The page number is matched against each type's index; a page with no match falls back to
        // PERSON, so an unknown page 5 shows the person filters.
        selectedPipeline.value = ContactsListType.entries.firstOrNull { it.index == page } ?: ContactsListType.PERSON
        // the drawer offers the saved filters of the shown list's type
        activitiesState.value = savedFilters[selectedPipeline.value].orEmpty()
    }

    /**
     * Both permission checks read the stored self user through userSelfStorageHelper and are made
     * on every call.
     */
    override fun canCreatePerson(): Boolean = userSelfStorageHelper.hasPermission(Permission.CAN_ADD_PEOPLE)

    override fun canCreateOrganization(): Boolean =
        userSelfStorageHelper.hasPermission(Permission.CAN_ADD_ORGANIZATIONS)

    override fun setViewState(state: CallSheetState) {
        events.value = state
    }

    override fun getOrganizationActions(activity: Context): List<CallerInterface> = callUtils.getCallActionTypes(activity)

    override fun getPersonCallOptions(person: Person, context: Context): List<CallSheetItem> =
        callUtils.getPersonCallOptions(context, person)

    /**
     * Builds a new CellularCaller from di on every call.
     */
    override fun getCurrentUserSettings(): CallerInterface = CellularCaller(di)

    override fun getOrganizationFields(org: Organization): List<CustomFieldOption> =
        labelsOf(organizationLabels.value, org.labelIds)

    override fun getPersonFields(person: Person): List<CustomFieldOption> = labelsOf(personLabels.value, person.labelIds)

    /**
     * Option ids are strings and are parsed to Long; a non-numeric id becomes null, which never
     * matches. Example: options "3", "x" and "9" with labelIds [9] give only option "9". A null
     * field or null options gives an empty list.
     */
    private fun labelsOf(field: CustomField?, labelIds: List<Long>): List<CustomFieldOption> =
        field?.options?.filter { option -> option.id?.toLongOrNull() in labelIds }.orEmpty()

    override fun getPersonDisplayName(person: Person): String = person.name.orEmpty()

    // The sheet is worth showing only when the person has something to call or message.
    override fun showCallSheet(callSheetItems: List<CallSheetItem>, appNavigator: AppNavigator): Boolean =
        callSheetItems.isNotEmpty()

    // The toolbar's filter action: opens the filter drawer.
    override fun reset() {
        // Sent from a coroutine because a rendezvous send suspends until the screen collects
        // drawerEvents.
        viewModelScope.launch(exceptionHandler) { drawerChannel.send(true) }
    }

    /**
     * Clears all three pending ids before applying, so both lists return to unfiltered and the
     * drawer closes.
     */
    override fun clearFilters() {
        usersFilterId.value = null
        activityFilterId.value = null
        pipelineFilterId.value = null
        applyFilters()
    }

    /**
     * The new filter is set first, so the lists start reloading before the screen is told to close
     * the drawer.
     */
    override fun applyFilters() {
        refreshList()
        viewModelScope.launch(exceptionHandler) { drawerChannel.send(false) }
    }

    override fun refreshList() {
        // Maps pipelineFilterId to userId, usersFilterId to teamId and activityFilterId to
        // filterId. Example: saved filter 12 chosen on the organizations page gives filterType
        // ORGANIZATIONS, so the organizations flow uses 12 and the persons flow drops it but keeps
        // the user and team.
        appliedFilter.value = FilterParameters(
            userId = pipelineFilterId.value,
            filterId = activityFilterId.value,
            teamId = usersFilterId.value,
            filterType = if (selectedPipeline.value == ContactsListType.PERSON) Filter.FilterType2.PEOPLE else Filter.FilterType2.ORGANIZATIONS,
        )
    }

    /** These parameters for the list of [type]: a saved filter applies only to the list of its own type. */
    private fun FilterParameters.only(type: Filter.FilterType2) =
        copy(filterType = type, filterId = filterId.takeIf { filterType == type })

    /**
     * LABEL_FIELD_KEY names the custom field whose options are the labels of people and
     * organizations.
     */
    private companion object {
        const val LABEL_FIELD_KEY = "label"
    }
}
