package com.jalvolor.ui.activities.emailreader.ui.messages

import analytics.AnalyticsFacade
import analytics.ThreadEvents
import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.lifecycle.LiveData
import app.email.EmailMessage
import app.email.EmailThread
import app.email.EmailThreadParties
import app.lead2.Lead
import app.mail.messages.MailActions
import app.navigation2.ScreenNavigator
import app.ui.binding.EmailReaderBinding2
import app.util2.ViewIds
import com.jalvolor.JalvolorResourceIds
import com.jalvolor.domain.emailreader.EmailThreadManager
import com.jalvolor.models.Deal
import com.jalvolor.models.DealStatus
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.ui.activities.emailreader.FabWithOverlayMenu
import com.jalvolor.util.CurrencyAmountFormatter
import id.CoroutineContextProvider
import com.jalvolor.utils.dpToPx
import kotlinx.coroutines.CoroutineDispatcher
import router.args.LinkingResultArgs

// The message screen (EmailMessagesActivity, EmailThreadViewModel, MessageDealBinder) calls these
// names; each stands for a member that the build holds under another name.

/** The thread's linked deal (remote id) and lead (remote uuid). */
val EmailThread.dealJalvolorId: Long? get() = dealId
val EmailThread.leadJalvolorId: String? get() = leadId

/** A copy of the thread linked to another deal and lead. */
fun EmailThread.copy(dealJalvolorId: Long?, leadJalvolorId: String?): EmailThread =
    copy(dealId = dealJalvolorId, leadId = leadJalvolorId)

/** The thread's parties (senders and recipients), observed. */
fun EmailThreadManager.getSettings(threadId: Long): LiveData<EmailThreadParties> = observeThreadSummary(threadId)

/** The number of unread messages of the thread, observed. */
fun EmailThreadManager.getThreadUnreadCount(threadId: Long): LiveData<Int> = observeThreadUnreadCount(threadId)

/** Sets the thread's read flag (1 read, 0 unread). */
suspend fun EmailThreadManager.updateThreadDetails(id: Long, readFlag: Int) = updateThreadDetails(id, read = readFlag)

/** The stored count of unread mail threads. */
val PreferencesStorage.unreadThreadsCount: LiveData<Int> get() = unreadMailCount

fun PreferencesStorage.setUnreadThreadsCount(count: Int) = setUnreadMailCount(count)

fun AnalyticsFacade.threadEvents(): ThreadEvents = threadEvents

/** A lead was linked to the thread (new or from the suggestions). */
fun ThreadEvents.trackLeadOpened(isNew: Boolean, isFromSuggestions: Boolean, isArchived: Boolean) =
    trackThreadNew(isNew, isFromSuggestions, isArchived)

/** A deal was linked to the thread (new or from the suggestions). */
fun ThreadEvents.trackDealOpened(status: DealStatus, isNew: Boolean, isFromSuggestions: Boolean, isDeleted: Boolean) =
    trackThreadDealStatus(status, isNew, isFromSuggestions, isDeleted)

/** The linked deal's card was acted on. */
fun ThreadEvents.trackThreadDealStatus() = trackThreadAction("linked_deal", true)

/** The thread's deal or lead was unlinked. */
fun ThreadEvents.trackThreadUnlinked(isDeleted: Boolean) = trackThreadAction(if (isDeleted) "unlink_deleted" else "unlink", true)

/** A deal whose status is "deleted". */
val Deal.isDeleted: Boolean get() = status == DealStatus.DELETED

/** The deal's remote id. */
val Deal.id: Long? get() = jalvolorId

val Deal.currency: String? get() = currencyCode

/** A lead that is no longer active. */
val Lead.isDeleted: Boolean get() = !isActive

/** Reply and reply-all from the thread's menu answer the thread's newest message. */
fun MailActions.reply(context: Context, message: EmailMessage, parties: EmailThreadParties) =
    reply(context, message, true)

fun MailActions.replyAll(context: Context, message: EmailMessage, parties: EmailThreadParties) =
    replyAll(context, message)

/** The deal currency of the linked deal; the mail actions take no currency. */
fun MailActions.setDealCurrency(currency: String?) {}

/** The dispatcher the thread details are set on (they are assigned, not posted). */
val CoroutineContextProvider.dispatcher: CoroutineDispatcher get() = main

/** The linking screen's result: the deal and lead it picked (local ids). */
val LinkingResultArgs.optDealId: Long? get() = dealLocalId
val LinkingResultArgs.optLeadId: Long? get() = leadLocalId

/** The screen's buttons and the linked deal/lead card of its layout (email_reader). */
val EmailReaderBinding2.linkDealLeadButton: TextView get() = root.findViewById(JalvolorResourceIds.linkDealLeadButton)
val EmailReaderBinding2.markReadButton: ImageView get() = root.findViewById(JalvolorResourceIds.markReadButton)
val EmailReaderBinding2.deleteButton: ImageView get() = root.findViewById(ViewIds.deleteButton)
val EmailReaderBinding2.dealLeadCard: DealLeadCard get() = DealLeadCard(root.findViewById(JalvolorResourceIds.dealLeadCard))

/** The linked deal/lead card: its action button opens the linked deal or lead. */
class DealLeadCard(val root: View) {
    val actionButton: View get() = root.findViewById(ViewIds.actionButton)
}

/** Fills the action menu from a menu resource; [noteMenuItemId]'s item gets the note colours. */
fun FabWithOverlayMenu.setupMenu(menuRes: Int, noteMenuItemId: Int) = populateMenu(menuRes, noteMenuItemId)

/** The deal/lead card binder in the form the screen creates it: a deleted deal shows as restricted. */
fun MessageDealBinder(cardView: View, linkButton: TextView, context: Context, isDeleted: Boolean) =
    MessageDealBinder(cardView, linkButton, context as Activity, isDeleted)

/** Binds the deal into the card, with the screen's remote config. */
suspend fun MessageDealBinder.bindDeal(deal: Deal, dealNavigator: ScreenNavigator) = bindDeal(deal, remoteConfig)

suspend fun MessageDealBinder.bindLead(lead: Lead, leadValueMapper: CurrencyAmountFormatter, dealNavigator: ScreenNavigator) =
    bindLead(lead, leadValueMapper, remoteConfig)

/** [value] dp in pixels. */
fun dpToPx(value: Float, context: Context): Int = value.dpToPx(context)

/** Expands or collapses the message row. */
fun EmailMessage.setExpanded(expanded: Boolean) {
    isExpanded = expanded
}
