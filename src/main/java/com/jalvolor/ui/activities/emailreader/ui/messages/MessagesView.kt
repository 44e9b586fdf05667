/*
 * Declares what a messages screen can observe and request. LiveData and Flow getters expose the
 * thread, its messages and message ids, the linked deal and lead, selection, search, loading and
 * error state. The command methods open, clear, delete, mark read or reload that state. Because it
 * also extends DealSelectListener and ThreadNavigator, one implementing object serves as both the
 * data source and the target for row clicks and navigation.
 */
package com.jalvolor.ui.activities.emailreader.ui.messages

import androidx.lifecycle.LiveData
import com.jalvolor.models.Deal
import app.email.EmailMessage
import app.email.EmailThread
import events.SingleLiveEvent
import kotlinx.coroutines.flow.Flow
import app.lead2.Lead
import navigation.ThreadNavigator

interface MessagesView : DealSelectListener, ThreadNavigator {
    fun getUnreadCountLiveData(): LiveData<Int>

    fun getDealLiveData(): LiveData<Deal?>

    fun getLeadLiveData(): LiveData<Lead?>

    /**
     * Emits the deal and the lead together as one Pair, and either half may be null.
     */
    fun getDealLeadPairLiveData(): LiveData<Pair<Deal?, Lead?>>

    fun getThreadItems(): LiveData<List<EmailMessage>>

    fun getEmailThreadLiveData(): LiveData<EmailThread>

    fun getNavigateEvent(): SingleLiveEvent

    fun getNoEmailEvent(): SingleLiveEvent

    fun getLoadingEvent(): LiveData<Boolean>

    fun getErrorEvent(): LiveData<Boolean>

    /**
     * Returns the current id directly rather than as a stream, so it can be null before any deal
     * is set.
     */
    fun getCurrentDealId(): Long?

    fun getSelectedIdLiveData(): LiveData<Long?>

    fun getThreadMessageIds(): LiveData<List<Long>>

    fun getDealActionEvent(): LiveData<Boolean>

    fun getHasSingleSelectedFlow(): Flow<Boolean>

    fun getSearchText(): String

    fun onPrimaryActionClicked()

    fun deleteMessage(messageId: Long)

    fun openLead(leadLocalId: Long, isNew: Boolean, isFromSuggestions: Boolean)

    fun openDeal(dealSqlId: Long, isNew: Boolean, isFromSuggestions: Boolean)

    fun clearDeal()

    fun onDealDeletedChanged(isDeleted: Boolean)

    fun markThreadAsRead()

    fun refreshFromDeal()

    /**
     * Both ids default to null, so a caller can pass only the deal id, only the lead id, or
     * neither.
     */
    fun updateThread(dealJalvolorId: Long? = null, leadJalvolorId: String? = null)

    fun loadDealByRemoteId(dealRemoteId: Long)

    fun openLeadByRemoteId(leadRemoteId: String)

    fun clearLead()

    /**
     * Accepts null as well as an id.
     */
    fun setCurrentDealId(dealId: Long?)

    fun setSearchText(query: String)

    fun showBulkActionResult(flag: Int)
}
