/*
 * The view model as the guests screen sees it: an observable uiModel, the shared empty-selection
 * flag, and calls to add, remove and save guests and to query selection rules.
 */
package com.jalvolor.ui.activities.activitydetail.guests

import androidx.lifecycle.LiveData
import app.grouping.GuestItem
import theme.CuiTheme
import java.util.concurrent.atomic.AtomicBoolean

interface GuestsViewModelContract {

    val listEmptyFlag: AtomicBoolean
    val uiModel: LiveData<GuestsUIModel>

    fun setSearchEnabled(enabled: Boolean)
    fun isSearchEnabled(): Boolean
    fun getSessionState(): CuiTheme
    fun addGuest(guestItem: GuestItem)
    fun removeGuest(guestItem: GuestItem)
    fun saveSelectedGuests()

    fun isGuestSelectionAllowed(): Boolean
}
