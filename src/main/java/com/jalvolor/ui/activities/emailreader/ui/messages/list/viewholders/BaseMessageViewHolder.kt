/*
 * Shared base for message list rows. Subclasses implement bind and reuse two helpers that turn a
 * participant list into text. buildParticipantsSpan builds styled text in which each name is
 * coloured with the theme's participant colour and followed by its address. joinParticipantNames
 * builds plain text from the names, using the address wherever a name is null or empty. Both
 * helpers return null, not empty text, for a null or empty list.
 */
package com.jalvolor.ui.activities.emailreader.ui.messages.list.viewholders

import android.content.res.Resources
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.jalvolor.ui.activities.emailreader.ui.messages.DealSelectListener
import app.email.EmailMessage
import app.email.EmailMessageParticipant
import app.mail.messages.MailActions
import app.session.SessionDependencies
import app.theme.ColorRes
import app.theme.resolveIntAttr

abstract class BaseMessageViewHolder(
    itemView: View,
    val clickListener: DealSelectListener,
    val messageMailActionsClickListener: MailActions? = null
) :
    RecyclerView.ViewHolder(itemView) {
    protected val resources: Resources = itemView.context.resources
    /**
     * Only joinParticipantNames uses this field; buildParticipantsSpan passes the same literal
     * itself.
     */
    private val separator: String = ", "

    abstract fun bind(message: EmailMessage, session: SessionDependencies)

    // Name and e-mail of the participant, with the name highlighted in the given color.
    private fun formatParticipant(color: Int, participant: EmailMessageParticipant): CharSequence {
        val builder = SpannableStringBuilder(participant.name.orEmpty() + " " + participant.email)
        // The span covers only the name. For name "Ann" and email "a@x", the text is "Ann a@x" and
        // characters 0 to 3 are coloured. A null name gives a zero-length span and text that
        // begins with a space.
        builder.setSpan(
            ForegroundColorSpan(color),
            0,
            participant.name?.length ?: 0,
            0
        )
        return builder
    }

    private fun <T> isEmptyCollection(value: Collection<T?>?): Boolean {
        if (value == null || value.isEmpty()) {
            return true
        } else {
            return false
        }
    }

    protected fun buildParticipantsSpan(value: List<EmailMessageParticipant>?): SpannableStringBuilder? {
        if (!isEmptyCollection(value)) {
            val context = itemView.context
            val color = context.resolveIntAttr(ColorRes.participantNameColor)
            // value is non-null here because the emptiness check failed. joinTo appends each
            // formatted participant into one builder, so every colour span is kept, with ", "
            // between entries.
            return value!!.joinTo(SpannableStringBuilder(),
                separator = ", ") { participant -> formatParticipant(color, participant) }
        }
        return null
    }

    // Participant names joined together; the e-mail address stands in for a missing name.
    protected fun joinParticipantNames(participants: List<EmailMessageParticipant>?): String? {
        if (!isEmptyCollection(participants)) {
            // Example: participants ("Ann", "a@x") and (null, "b@y") give "Ann, b@y".
            return participants!!.map { email ->
                if (email.name.isNullOrEmpty())
                    email.email
                else email.name
            }.joinToString(separator = separator)
        }
        return null
    }
}
