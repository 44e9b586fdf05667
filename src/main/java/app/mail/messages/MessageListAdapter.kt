/*
 * Shows a thread's email messages in a RecyclerView, each row collapsed or expanded according to
 * the message's isExpanded flag. updateMessages diffs the new list against the held copy with
 * MessageDiffCallback, swaps in the new contents and then dispatches the changes.
 * onCreateViewHolder picks the layout and holder by view type, and onBindViewHolder hands each
 * holder its message and the session. Expanded holders also get the mail actions, attachment
 * repository, connectivity checker and theme. refreshItem and isLastPosition let callers redraw
 * one message or test for the final row.
 */
package app.mail.messages

import android.content.res.Configuration
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.data.repository.MailAttachmentRepository
import app.email.EmailMessage
import app.session.SessionDependencies
import theme.CuiTheme
import com.jalvolor.JalvolorResourceIdsExtra
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.ui.activities.emailreader.ui.messages.DealSelectListener
import com.jalvolor.ui.activities.emailreader.ui.messages.list.viewholders.BaseMessageViewHolder
import com.jalvolor.ui.activities.emailreader.ui.messages.list.viewholders.EmailMessageViewHolder
import com.jalvolor.ui.activities.emailreader.ui.messages.list.viewholders.MessageViewHolder

class MessageListAdapter(
   private val session: SessionDependencies,
   private val clickListener: DealSelectListener,
   private val messageMailActionsClickListener: MailActions,
   private val networkUtils: ConnectivityChecker,
   private val mailAttachment: MailAttachmentRepository,
   private val theme: CuiTheme
) : RecyclerView.Adapter<BaseMessageViewHolder>() {

   /**
    * The message screen's form, which passes the session and the user's id; the expanded rows'
    * mail bodies follow the app's light or dark theme.
    */
   constructor(
      session: SessionDependencies,
      clickListener: DealSelectListener,
      messageMailActionsClickListener: MailActions,
      networkUtils: ConnectivityChecker,
      mailAttachment: MailAttachmentRepository,
      userId: Long,
   ) : this(
      session, clickListener, messageMailActionsClickListener, networkUtils, mailAttachment,
      if (session.context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK ==
         Configuration.UI_MODE_NIGHT_YES) CuiTheme.DARK else CuiTheme.LIGHT,
   )

   /**
    * The adapter's own copy of the shown messages; only updateMessages replaces it, and every
    * position indexes into it.
    */
   private val messages = ArrayList<EmailMessage>()

   fun refreshItem(itemId: Long) {
      // Takes the first message with the given id; when none matches, the index is -1 and nothing
      // is redrawn.
      val msgIndex = messages.indexOfFirst { it.getId() == itemId }

      if (msgIndex != -1) {
         notifyItemChanged(msgIndex)
      }
   }

   fun isLastPosition(position: Int): Boolean {
      // True only for the final index; with an empty list size - 1 is -1, which matches no bound
      // position.
      return messages.size - 1 == position
   }

   override fun onBindViewHolder(
      holder: BaseMessageViewHolder,
      position: Int
   ) {
      holder.bind(messages[position], session)
   }

   override fun getItemCount() = messages.size

   /**
    * 0 means collapsed and 1 means expanded; onCreateViewHolder treats any value other than 0 as
    * expanded.
    */
   override fun getItemViewType(position: Int) = if (messages[position].isExpanded) 1 else 0

   override fun onCreateViewHolder(
      parent: ViewGroup,
      viewType: Int
   ): BaseMessageViewHolder {
      val inflater = LayoutInflater.from(parent.context)

      return if (viewType == 0) {
         val summaryView = inflater.inflate(
            JalvolorResourceIdsExtra.messageCollapsedLayout,
            parent,
            false
         )

         MessageViewHolder(
            itemView = summaryView,
            clickListener = clickListener,
         )
      } else {
         val emailView = inflater.inflate(
            JalvolorResourceIdsExtra.messageExpandedLayout,
            parent,
            false
         )

         EmailMessageViewHolder(
            itemView = emailView,
            clickListener = clickListener,
            messageMailActionsClickListener = messageMailActionsClickListener,
            attachmentDataSource = mailAttachment,
            networkUtils = networkUtils,
            theme = theme,
         )
      }
   }

   fun updateMessages(list: List<EmailMessage>) {
      // The diff must be computed before messages is cleared, because the callback holds this same
      // list object as its old list.
      val diffResult: DiffUtil.DiffResult =
         DiffUtil.calculateDiff(MessageDiffCallback(messages, list))
      messages.clear()
      messages.addAll(list)
      // Dispatched only after the list holds the new contents, so getItemCount matches what
      // RecyclerView is told.
      diffResult.dispatchUpdatesTo(this)
   }
}
