/*
 * Declares the mailbox list events: filters, folder changes, loads, swipes, thread party details
 * and new-email triggers. Several methods share exact signatures with ThreadEvents, ListEvents and
 * ItemEvents, so a class implementing all of them provides each method once.
 */
package analytics

import com.jalvolor.analytics.event.ListSwipeAction
import com.jalvolor.models.DealStatus
import app.email.EmailThreadParties

interface MailboxEvents {
    /**
     * Array<Any> lets a filter hold values of mixed types.
     */
    fun trackMailFilterApplied(filter: Array<Any>)
    fun trackMailboxParties(
        isUnread: Boolean?, context: String, nrOfMessagesInThread: Int?, dealId: Long?,
        parties: EmailThreadParties?
    )

    fun trackMessageFolderChanged(newFolder: String)
    fun trackMailboxLoaded(
        nrOfMessagesLoaded: Int,
        folderName: String,
        source: String,
        requestTime: Long?
    )

    fun trackListSwipe(swipeAction: ListSwipeAction, context: String)
    fun trackThreadDealStatus(dealStatus: DealStatus, isNew: Boolean, isFromSuggestions: Boolean, isArchived: Boolean)
    fun trackThreadNew(isNew: Boolean, isFromSuggestions: Boolean, isArchived: Boolean)
    fun trackNewEmailTriggered(context: String)
}
