package com.jalvolor.ui.activities.emailreader.ui.messages.list.viewholders

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.email.EmailMessageParticipant
import app.mail.messages.MailActions
import app.ui.binding.EmailReaderBinding
import com.jalvolor.JalvolorResourceIds
import app.viewbinding.LabelButtonBinding
import com.jalvolor.JalvolorApp
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.ui.activities.emailreader.AttachmentListView
import com.jalvolor.util.TextHelper

// The expanded message row (EmailMessageViewHolder) calls these names; each stands for a member
// the build holds under another name, or looks a view of the row's layout up by id.

/** The row's mail actions (reply, reply all, forward). */
val BaseMessageViewHolder.mailActionsListener: MailActions? get() = messageMailActionsClickListener

/** The context of the row's view. */
val RecyclerView.ViewHolder.context: Context get() = itemView.context

/** The application context the app stored at start. */
fun JalvolorApp.Companion.getStoredContext(): Context? = getAppContext()

/** Whether the device is online. */
val ConnectivityChecker.isConnected: Boolean get() = isConnected()

/** A participant's name, or its address when it has none. */
fun TextHelper.TextHelperCompanion.formatParticipantName(participant: EmailMessageParticipant): String =
    participant.name?.takeIf { it.isNotBlank() } ?: participant.email.orEmpty()

// The header: the short date and the first sender; the "to" line and the details panel.
val EmailReaderBinding.emailDateShort: TextView get() = dateText
val EmailReaderBinding.firstSenderText: TextView get() = senderText
val EmailReaderBinding.emailDetailToList: TextView get() = toText
val EmailReaderBinding.emailDetailParticipantsDetail: View get() = detailsLayout
val EmailReaderBinding.more: View get() = moreIcon
val EmailReaderBinding.attachments: AttachmentListView get() = attachmentList

/** The warning about images over plain http: the included label with its dismiss button. */
val EmailReaderBinding.unsafeProtocolWarning: View get() = includedView.labelText.parent as View
val LabelButtonBinding.dismissButton: View get() = actionButton

// The details panel's rows (from, to, cc, bcc), the button that closes it, and reply.
val EmailReaderBinding.hideDetails: View get() = root.findViewById(JalvolorResourceIds.emailHideDetails)
val EmailReaderBinding.rowFrom: View get() = root.findViewById(JalvolorResourceIds.emailRowFrom)
val EmailReaderBinding.from: TextView get() = root.findViewById(JalvolorResourceIds.emailFrom)
val EmailReaderBinding.rowTo: View get() = root.findViewById(JalvolorResourceIds.emailRowTo)
val EmailReaderBinding.to: TextView get() = root.findViewById(JalvolorResourceIds.emailTo)
val EmailReaderBinding.rowCc: View get() = root.findViewById(JalvolorResourceIds.emailRowCc)
val EmailReaderBinding.cc: TextView get() = root.findViewById(JalvolorResourceIds.emailCc)
val EmailReaderBinding.rowBcc: View get() = root.findViewById(JalvolorResourceIds.emailRowBcc)
val EmailReaderBinding.bcc: TextView get() = root.findViewById(JalvolorResourceIds.emailBcc)
val EmailReaderBinding.reply: View get() = root.findViewById(JalvolorResourceIds.emailReply)
