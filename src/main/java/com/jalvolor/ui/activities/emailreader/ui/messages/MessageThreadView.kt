package com.jalvolor.ui.activities.emailreader.ui.messages

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import app.email.EmailMessage
import app.email.EmailThread
import app.lead2.Lead
import com.jalvolor.models.Deal
import kotlinx.coroutines.flow.Flow
import navigation.ThreadNavigator

/** A one-off Boolean event of the message screen (navigate, error, loading, a deal/lead action). */
typealias ThreadEvent = events.SingleLiveEvent<Boolean>

/**
 * The message thread screen's view model contract in the form EmailThreadViewModel implements it
 * (properties where MessagesView has getters; MessagesView's getter form cannot be overridden by
 * properties). It also takes the message rows' selection and the action menu's callbacks.
 */
interface MessageThreadView : DealSelectListener, ThreadNavigator {
    val dealActionEvent: ThreadEvent
    val leadActionEvent: ThreadEvent
    val navigationEvent: ThreadEvent
    val errorEvent: ThreadEvent
    val loadingEvent: ThreadEvent
    val emailThreadLiveData: MutableLiveData<EmailThread?>
    val dealLiveData: LiveData<Deal?>
    val leadLiveData: LiveData<Lead?>

    /** Deal and lead are emitted together as one pair; either side may be null. */
    val dealLeadPairLiveData: LiveData<Pair<Deal?, Lead?>>
    val threadItemsLiveData: LiveData<List<EmailMessage>>
    val expandedMessageId: LiveData<Long>
    val analyticsUnreadCount: LiveData<Int>
    val hasSingleSelectedFlow: Flow<Boolean>

    fun getThreadMessageIdsLiveData(): MutableLiveData<List<Long>>

    fun getSearchText(): String?

    fun setSearchText(text: String?)

    fun currentDealId(): Long?

    fun setCurrentDealId(dealId: Long?)

    fun onPrimaryActionClicked()

    fun deleteMessage(messageId: Long)

    fun openLead(leadLocalId: Long, isNew: Boolean, isFromSuggestions: Boolean)

    fun openDeal(dealSqlId: Long, isNew: Boolean, isFromSuggestions: Boolean)

    fun clearDeal()

    fun onDealDeletedChanged(isDeleted: Boolean)

    fun markThreadAsRead()

    fun refreshFromDeal()

    /** Both ids default to null, so a caller can pass only the one that applies. */
    fun linkDealAndLead(dealJalvolorId: Long? = null, leadJalvolorId: String? = null)

    fun loadDealByRemoteId(dealRemoteId: Long)

    fun openLeadByRemoteId(leadRemoteId: String)

    fun clearLead()

    fun showBulkActionResult(flag: Int)
}
