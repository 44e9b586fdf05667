/*
 * Binds one email thread row: a null thread shows only a progress indicator, otherwise it fills
 * the date, subject, snippet, read style, link icon, attachment badge and senders and makes the
 * row open the messages screen. Missing senders are fetched through the thread manager in a
 * coroutine on the main dispatcher and cached on the thread object. The adapter calls bind for
 * each position and clear on recycle, which cancels a fetch still running for the earlier item.
 */
package com.jalvolor.ui.activities.emailreader.ui.threads

import analytics.AnalyticsFacade
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.email.EmailThread
import app.view.ViewVisibilityUtils
import res.TextAppearances
import app.viewbinding.ProgressCardBinding2
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.domain.emailreader.EmailThreadManager
import com.jalvolor.ui.activities.emailreader.ui.messages.EmailMessagesActivity
import com.jalvolor.util.DateFormatter
import java.text.SimpleDateFormat
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import app.theme.Icons

/**
 * ViewHolder for the email thread item in the list.
 */
class EmailThreadViewHolder(
    itemView: View,
    private val useCase: EmailThreadManager,
    private val localeHelper: DateFormatter,
    private val analyticsManager: AnalyticsFacade
) : RecyclerView.ViewHolder(itemView) {

    private val binding: ProgressCardBinding2 = ProgressCardBinding2.bind(itemView)
    /**
     * clear cancels this job's children, which stops a participant load started for the previous item.
     */
    private val job = Job()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    private var emailThread: EmailThread? = null

    fun bind(emailThread: EmailThread?) {
        this.emailThread = emailThread

        // A null entry keeps the progress indicator and returns before any field or click listener
        // is set.
        ViewVisibilityUtils.setVisible(binding.progressIndicator, emailThread == null)

        if (emailThread == null) {
            return
        }
        binding.apply {
            bindDate(emailThread)
            loadThreadIfMissing(emailThread)
            footerText.text = emailThread.subject
            subtitleText.text = emailThread.snippet
            // A readFlag of 0 counts as unread.
            setUnreadStyle(emailThread.readFlag == 0)
            // A lead wins over a deal when both ids are set; with neither, the next line hides the
            // icon.
            if (emailThread.leadId != null) {
                iconImage.setImageResource(Icons.LEAD)
            } else if (emailThread.dealId != null) {
                iconImage.setImageResource(Icons.DEAL)
            }
            ViewVisibilityUtils.setVisible(iconImage, emailThread.dealId != null || emailThread.leadId != null)
            ViewVisibilityUtils.setVisible(badgeImage, emailThread.hasRealAttachments == 1)
        }

        // The listener captures this bind's thread, so a rebind replaces it. Stored threads carry
        // only their server id (the messages screen loads the thread by it).
        itemView.setOnClickListener {
            EmailMessagesActivity.Launcher.start(itemView.context, emailThread.jalvolorId)

            analyticsManager.mailboxEvents.trackMailboxParties(
                emailThread.readFlag == 0,
                "message view",
                emailThread.messageCount,
                emailThread.dealId,
                emailThread.parties
            )
        }
    }

    private fun bindDate(emailThread: EmailThread) {
        val date = emailThread.lastMessageTimestamp

        if (date != null) {
            // Two-digit day and abbreviated month, using the helper's locale. A missing timestamp
            // clears the text.
            val headerDateFormat = SimpleDateFormat("dd MMM", localeHelper.locale)
            val formattedDate = headerDateFormat.format(date)
            binding.valueText.text = formattedDate
        } else {
            binding.valueText.text = null
        }
    }

    /**
     * Uses cached parties when present; otherwise blanks the title and, if the thread has an id,
     * fetches them so that a later bind of the same object skips the fetch.
     */
    private fun loadThreadIfMissing(emailThread: EmailThread) {
        if (emailThread.parties != null) { // Already loaded.
            bindParticipants(emailThread)
            return
        }
        binding.titleText.text = null
        emailThread.id?.let { jalvolorId ->
            scope.launchWithDefaultHandler {
                val participants =
                    useCase.observeThreadDetails(jalvolorId).value

                // An empty result leaves the title blank and the parties unset, so the next bind
                // tries again; a null result is stored and binds an empty title.
                if (participants?.isEmpty() == true) return@launchWithDefaultHandler
                emailThread.parties = participants

                bindParticipants(emailThread)
            }
        }
    }

    /**
     * Joins the senders with commas, taking each name unless it is null or empty, else the email:
     * senders named Ann and one with an empty name give Ann, then that second sender's email.
     */
    private fun bindParticipants(emailThread: EmailThread) {
        binding.titleText.text = emailThread.parties
            ?.from
            ?.map { it.name.takeUnless { chunk -> chunk.isNullOrEmpty() } ?: it.email }
            ?.joinToString(", ")
    }

    private fun setUnreadStyle(isUnread: Boolean) {
        // Only the footer and title are restyled; the subtitle keeps its appearance.
        ViewVisibilityUtils.setVisible(binding.overlayFrame, isUnread)

        val style = when {
            isUnread -> TextAppearances.UNREAD
            else -> TextAppearances.READ
        }

        binding.apply {
            footerText.setTextAppearance(style)
            titleText.setTextAppearance(style)
        }
    }

    fun clear() {
        job.cancelChildren()
        emailThread = null
    }
}
