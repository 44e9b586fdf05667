/*
 * Declares the email thread events: deletion, archiving, actions, refresh, close, link-picker
 * opening and deal status. trackThreadDealStatus and trackThreadNew match MailboxEvents exactly,
 * so one implementation serves both.
 */
package analytics

import com.jalvolor.models.DealStatus

interface ThreadEvents {
    fun trackThreadDeleted(isDeleted: Boolean)
    fun trackThreadAction(actionType: String, isForFullThread: Boolean)
    fun trackThreadDealStatus(dealStatus: DealStatus, isNew: Boolean, isFromSuggestions: Boolean, isArchived: Boolean)
    fun trackThreadNew(isNew: Boolean, isFromSuggestions: Boolean, isArchived: Boolean)
    fun trackThreadArchived(isArchived: Boolean)
    fun trackLinkADealOrLeadOpened()
    fun trackThreadClosed()
    fun trackThreadRefreshed()
}
