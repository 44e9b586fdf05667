/*
 * Holds the state of a contact-group picker: the groups loaded from the device, which of them are
 * selected, and the contact ids the selection resolves to. loadGroups queries the groups in a
 * coroutine and publishes them all unselected. toggleGroupSelection flips one group in place and
 * posts the same list again so observers redraw. saveGroupSelection turns the selection into
 * contact ids, publishes them in selectedIds and logs analytics. The entry with id -1 stands for
 * all contacts and is kept in line with the other groups while toggling.
 */
package com.jalvolor.commonfeatures.importcontacts.groups

import analytics.AnalyticsFacade
import analytics3.CrashReporter
import android.app.Application
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.filters.ImportContactGroup
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.commonfeatures.importcontacts.ResolverContactsProvider
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance

class ImportContactGroupsViewModel(
    override val di: DI,
    private val getGroups: ContactGroupsQuery,
    private val getGroupsContacts: ContactIdsLoader,
    private val allContactsGroupName: String,
) : ViewModel(), DIAware {

    /**
     * Both are resolved from di when first used, not at construction.
     */
    private val analyticsManager: AnalyticsFacade by instance()
    private val application: Application by instance()

    companion object

    private val mutableGroups = MutableLiveData<List<ImportContactGroup>>()
    val groups: MutableLiveData<List<ImportContactGroup>> = mutableGroups

    private val mutableSelectedIds = MutableLiveData<List<Long>>()
    val selectedIds: MutableLiveData<List<Long>> = mutableSelectedIds

    private val mutableAllSelected: MediatorLiveData<Boolean> = MediatorLiveData()
    val allSelected: MediatorLiveData<Boolean> = mutableAllSelected

    /**
     * allSelected becomes true as soon as any group is selected, and false for a null list or when
     * nothing is selected.
     */
    init {
        mutableAllSelected.addSource(mutableGroups) { list ->
            mutableAllSelected.value = list?.any { it.selected } == true
        }
    }

    fun loadGroups() {
        // Clearing selectedIds first drops the result of any earlier save before the new groups
        // arrive.
        mutableSelectedIds.value = emptyList()

        val contentResolver = application.contentResolver
        try {
            viewModelScope.launchWithDefaultHandler {
                val newList = getGroups.queryGroups(
                    contentResolver = contentResolver,
                    retriever = ResolverContactsProvider(contentResolver),
                    allContactsGroupId = -1,
                    allContactsGroupName = allContactsGroupName,
                )
                // Every loaded group starts unselected, whatever the query returned.
                newList.forEach { it.selected = false }
                mutableGroups.value = newList
            }
        } catch (e: Exception) {
            CrashReporter.logError(e)
        }
    }

    fun toggleGroupSelection(groupId: Long) {
        val newList = mutableGroups.value ?: return
        val toggledGroup = newList.firstOrNull { it.id == groupId } ?: return

        // The flip mutates the object inside the current list. The list is posted again afterwards
        // so observers see the change.
        toggledGroup.selected = !toggledGroup.selected

        // Deselecting the -1 group does not clear the others; it falls through to the branch below
        // like any other group.
        if (groupId == -1L && toggledGroup.selected) {
            // If user selects an "all" group -> select all groups by default
            mutableGroups.value?.forEach {
                it.selected = true
            }
        } else {
            // User selects/deselects a unique group -> unselect the "all" group unless every unique group is selected
            mutableGroups.value?.filter { it.id != -1L }?.let { uniqueGroups ->
                when {
                    uniqueGroups.isEmpty() -> {}
                    // Example with [all, A, B] where only B is selected: tapping A selects it, so
                    // every unique group is selected. The list is posted again and the all group
                    // keeps its current state; it is not selected automatically.
                    uniqueGroups.all { it.selected } -> {
                        mutableGroups.value = mutableGroups.value
                        return
                    }
                    else -> mutableGroups.value?.first()?.selected = false
                }
            }
        }
        // Posting the same list instance notifies observers again, which makes the in-place
        // changes visible.
        mutableGroups.value = mutableGroups.value
    }

    fun saveGroupSelection() {
        val groups = this.groups.value ?: return
        val contentResolver = application.contentResolver
        // The first group is taken as the all-contacts entry. If it is selected, the other
        // selections are ignored and every contact id is loaded.
        val contactIdsList = if (groups.first().selected) {
            // "All contacts" group is selected -> load all contacts IDs
            getGroupsContacts.getContactIds(ResolverContactsProvider(contentResolver))
        } else {
            // Groups are selected -> filter & load IDs of selected groups
            val contactIdsToGroupedBySelectedGroupIds: List<Long> = groups
                .filter { it.selected }
                .map { it.id }
            // The ids of the selected groups go to the loader, which returns the contact ids to
            // publish.
            getGroupsContacts.queryContactIdsForGroups(
                contentResolver = contentResolver,
                groupIds = contactIdsToGroupedBySelectedGroupIds
            )
        }

        mutableSelectedIds.value = contactIdsList

        // The selected count includes the all-contacts entry when it is selected, and the total
        // includes it as well.
        analyticsManager.contactGroupEvents
            .logContactsImportGroupSelected(
                selectedNrOfGroups = groups.filter { it.selected }.size,
                totalNrOfGroups = groups.size
            )
    }

}
