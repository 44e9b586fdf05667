/*
 * Keeps the selected guests in a GroupedItemRegistry, grouped under status headers. Creation loads
 * cached guests on the IO dispatcher. Each add or remove changes the registry on IO and then posts
 * the whole item list to uiModel on the main dispatcher. listEmptyFlag follows whether the
 * selection is empty, and the activity reads it for back handling. saveSelectedGuests writes the
 * registry back through the replacer on the caller's thread. The search flag set by the activity
 * decides whether isGuestSelectionAllowed checks calendar sync.
 */
package com.jalvolor.ui.activities.activitydetail.guests

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.jalvolor.common.util.launchOnDispatcherWithDefaultHandler
import com.jalvolor.common.util.self.SelfStorage
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.util.guests.GuestListLoader
import com.jalvolor.util.guests.GuestListReplacer
import id.CoroutineContextProvider
import app.common.event.ConsumableEvent
import app.grouping.GroupedItem
import app.grouping.GroupedItemRegistry
import app.grouping.GuestItem
import app.grouping.HeaderItem
import app.grouping.fromModel
import app.grouping.toModels
import app.activity5.GuestStatus
import theme.CuiTheme
import java.util.concurrent.atomic.AtomicBoolean

class GuestsViewModel(
    private val useCaseGetCachedSelectedGuests: GuestListLoader,
    private val useCaseCacheSelectedGuests: GuestListReplacer,
    private val contextProvider: CoroutineContextProvider,
    private val sessionPrefs: PreferencesStorage,
    private val sharedSessionPrefs: FeatureFlagStore,
    private val userSelfStorageHelper: SelfStorage
) : ViewModel(), GuestsViewModelContract {

    private var searchEnabled = false
    /**
     * Every change to this registry is followed by posting getAllItems() as a new list event.
     */
    private val selectedGuests = GroupedItemRegistry()

    /**
     * Starts true, so the screen counts as empty until the cache load or an add clears it. It is
     * atomic because IO coroutines write it while the activity reads it on the main thread.
     */
    override val listEmptyFlag = AtomicBoolean(true)
    override val uiModel = MutableLiveData<GuestsUIModel>()

    init {
        // Runs once per view model instance. Because the ViewModel outlives configuration changes,
        // the cache is not reloaded on rotation.
        launchOnDispatcherWithDefaultHandler(this.viewModelScope, contextProvider.io()) {
            val result = useCaseGetCachedSelectedGuests.getGuests()
            // Only ever cleared here, since the flag already starts true.
            if (result.isNotEmpty()) listEmptyFlag.set(false)
            result.forEach {
                // Cached guests without a status are grouped as pending
                val status = it.status ?: GuestStatus.PENDING
                selectedGuests.addGroupedItem(it.fromModel(status), HeaderItem(status))
            }
            // Posted even when the cache is empty, so observers always receive an initial list.
            postUiModel(showSelectedGuestList = ConsumableEvent(selectedGuests.getAllItems()))
        }
    }

    private fun postUiModel(
        showError: ConsumableEvent<Exception>? = null,
        showSelectedGuestList: ConsumableEvent<List<GroupedItem>>? = null
    ) = launchOnDispatcherWithDefaultHandler(this.viewModelScope, contextProvider.main()) {
        uiModel.value = GuestsUIModel(showError, showSelectedGuestList)
    }

    override fun setSearchEnabled(enabled: Boolean) {
        searchEnabled = enabled
    }

    override fun isSearchEnabled(): Boolean {
        return searchEnabled
    }

    override fun addGuest(guestItem: GuestItem) {
        // Cleared before the coroutine starts, so a back press right after adding already sees a
        // non-empty selection.
        listEmptyFlag.set(false)
        launchOnDispatcherWithDefaultHandler(this.viewModelScope, contextProvider.io()) {
            val status = GuestStatus.ADDED
            // The guest is re-tagged ADDED whatever its previous status, and filed under the ADDED
            // header.
            selectedGuests.addGroupedItem(guestItem.copy(status = status), HeaderItem(status))
            postUiModel(showSelectedGuestList = ConsumableEvent(selectedGuests.getAllItems()))
        }
    }

    override fun getSessionState(): CuiTheme = sharedSessionPrefs.cuiTheme

    override fun saveSelectedGuests() {
        // Replaces the whole cache with the current selection rather than merging. It runs
        // synchronously on the caller's thread.
        useCaseCacheSelectedGuests.replaceGuests(selectedGuests.getAllItems().toModels())
    }

    override fun removeGuest(guestItem: GuestItem) {
        launchOnDispatcherWithDefaultHandler(this.viewModelScope, contextProvider.io()) {
            selectedGuests.removeGroupedItem(guestItem)
            // Recomputed from the registry, so removing the last guest sets the flag back to true.
            listEmptyFlag.set(selectedGuests.isEmpty())
            postUiModel(showSelectedGuestList = ConsumableEvent(selectedGuests.getAllItems()))
        }
    }

    override fun isGuestSelectionAllowed(): Boolean {
        // With search enabled, selection is allowed only while calendar sync is inactive. Without
        // search, it is always allowed.
        return if (isSearchEnabled()) {
            !sessionPrefs.isCalendarSyncActive
        } else {
            true
        }
    }
}
