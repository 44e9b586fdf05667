/*
 * Defines what the contacts list screen needs from its view model: paging flows of organizations
 * and persons, flows for loading, connectivity, bottom sheet and drawer state, and actions that
 * build call options, fields and display names. The filter panel keeps its options and selections
 * in Compose MutableState holders. The panel writes the selection ids directly and then calls
 * refreshList, so an implementation must read those states when it refreshes.
 */
package com.jalvolor.contactslist.presentation

import android.content.Context
import androidx.compose.runtime.MutableState
import androidx.paging.PagingData
import app.calling.CallerInterface
import com.jalvolor.base.presentation.view.callsheet.CallSheetItem
import com.jalvolor.models.Filter
import com.jalvolor.models.Team
import com.jalvolor.models.User
import app.models.organization.Organization
import app.models.organization.Person
import app.customfield2.CustomFieldOption
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import app.navigation.AppNavigator

interface ContactsListViewModel {

    val events: MutableStateFlow<CallSheetState>
    val connectivityChanges: Flow<Boolean>
    val showLoadingState: StateFlow<Boolean>
    val organizationsPagingFlow: Flow<PagingData<Organization>>
    val personsPagingFlow: Flow<PagingData<Person>>

    val isSyncing: Boolean
    val isConnected: Boolean
    /**
     * The panel splits this list on isPrivate into two sections with separate headers.
     */
    val activitiesState: MutableState<List<Filter>>
    val filterUsers: MutableState<List<Team>>
    /**
     * The panel renders these as pipeline rows, with one row per entry.
     */
    val pipelinesState: MutableState<List<User>>
    val selectedPipeline: MutableState<ContactsListType>

    val personsState: MutableState<Person?>
    /**
     * When the panel sets one of these three ids, it sets the other two to null first.
     */
    val usersFilterId: MutableState<Long?>
    val activityFilterId: MutableState<Long?>
    val pipelineFilterId: MutableState<Long?>

    val hasMoreResults: Boolean
    val isFilterActive: Boolean

    /** The screen's call sheet: shown while true; its content is the person in personsState. */
    val isBottomSheetVisible: MutableStateFlow<Boolean>
    val bottomSheetType: StateFlow<CallSheetState>
    /** true opens the filter drawer, false closes it. */
    val drawerEvents: Flow<Boolean>

    fun onPageSelected(page: Int)
    fun canCreatePerson(): Boolean
    fun canCreateOrganization(): Boolean

    fun setViewState(state: CallSheetState)
    fun getOrganizationActions(activity: Context): List<CallerInterface>
    fun getPersonCallOptions(person: Person, context: Context): List<CallSheetItem>
    fun getCurrentUserSettings(): CallerInterface
    fun getOrganizationFields(org: Organization): List<CustomFieldOption>
    fun getPersonFields(person: Person): List<CustomFieldOption>
    fun getPersonDisplayName(person: Person): String
    /**
     * Receives the navigator so the sheet can be shown from outside a composable. The meaning of
     * the returned flag is left to implementations.
     */
    fun showCallSheet(callSheetItems: List<CallSheetItem>, appNavigator: AppNavigator): Boolean
    fun reset()
    fun clearFilters()
    fun applyFilters()
    fun refreshList()

}
