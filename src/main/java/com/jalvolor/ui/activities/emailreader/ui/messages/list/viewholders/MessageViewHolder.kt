/*
 * Fills one three-line message row. textOne gets the formatted message time, textTwo the sender
 * names joined by the base class, and textThree the snippet flattened to a single line. Tapping
 * the row reports the message id through the deal selection listener.
 */
package com.jalvolor.ui.activities.emailreader.ui.messages.list.viewholders

import android.view.View
import app.ui.binding.ThreeTextBinding
import com.jalvolor.ui.activities.emailreader.DateFormatter
import com.jalvolor.ui.activities.emailreader.ui.messages.DealSelectListener
import app.email.EmailMessage
import app.session.SessionDependencies

/**
 * Displays a message's snippet, date and senders
 */
class MessageViewHolder(
    itemView: View,
    clickListener: DealSelectListener
) :
    BaseMessageViewHolder(itemView, clickListener, null) {
    private val threeTextBinding: ThreeTextBinding = ThreeTextBinding.bind(itemView)

    override fun bind(message: EmailMessage, session: SessionDependencies) {
        itemView.setOnClickListener { clickListener.onDealSelected(message.getId()) }
        // Newlines become spaces so that a multi-line snippet reads as one line; a null snippet
        // sets the text to null.
        threeTextBinding.textThree.text = message.snippet?.replace("\n", " ")

        val mailMessageDate = message.messageTime
        // A null messageTime sets the text to null, which clears any date left over from a row
        // bound earlier.
        threeTextBinding.textOne.text = mailMessageDate?.let {
            DateFormatter.formatDate(it.time)
        }

        threeTextBinding.textTwo.text = joinParticipantNames(message.from)
    }
}
