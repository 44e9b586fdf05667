/*
 * A view holder that renders one email message in a thread. It fills the header with sender, short
 * date and participant lists, loads the HTML body into a WebView with quoted replies folded into
 * collapsible blocks, and fetches attachments on a background coroutine. bind is the entry point:
 * it wires touch and click listeners to reply, forward, reply-all and row-selection callbacks, and
 * switches between a compact header and a details panel. Attachments are fetched online and saved
 * in one transaction, or read from the local store if that throws; boundMessageId makes sure a
 * late result is dropped once the holder has been rebound to another message.
 */
package com.jalvolor.ui.activities.emailreader.ui.messages.list.viewholders

import analytics3.CrashReporter
import android.annotation.SuppressLint
import android.util.Base64
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.webkit.WebSettingsCompat
import androidx.webkit.WebViewFeature
import app.ui.binding.EmailReaderBinding
import com.jalvolor.JalvolorApp
import com.jalvolor.common.database.JalvolorTransactionManager
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.repositories.EmailThreadRepository as EmailRepository
import com.jalvolor.ui.activities.emailreader.DateFormatter
import com.jalvolor.ui.activities.emailreader.ui.messages.DealSelectListener
import com.jalvolor.util.TextHelper
import id.CoroutineContextProvider
import app.email.EmailMessage
import app.email.EmailMessageParticipant
import extensions.hide
import extensions.setVisible
import extensions.show
import app.files.EmailAttachment
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import app.mail.messages.MailActions
import org.jsoup.Jsoup
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import app.data.repository.MailAttachmentRepository
import app.resources3.ResourceIds
import app.session.SessionDependencies
import theme.CuiTheme

class EmailMessageViewHolder(
    itemView: View,
    clickListener: DealSelectListener,
    messageMailActionsClickListener: MailActions,
    private val attachmentDataSource: MailAttachmentRepository,
    private val networkUtils: ConnectivityChecker,
    private val theme: CuiTheme,
) : BaseMessageViewHolder(itemView, clickListener, messageMailActionsClickListener), DIAware {

    /**
     * The dependency container is looked up from the application object on each access, and the
     * delegates below resolve through it on first use.
     */
    override val di: DI
        get() = (JalvolorApp.getStoredContext()?.applicationContext as JalvolorApp).di

    private val binding = EmailReaderBinding.bind(itemView)

    private val coroutineContextProvider: CoroutineContextProvider by instance()
    private val transactionManager: JalvolorTransactionManager by instance()

    private val emailRepository: EmailRepository by instance()

    /**
     * Id of the message most recently passed to loadAttachments, read back on the main thread to
     * tell whether a finished fetch still belongs to what is shown.
     */
    private var boundMessageId: Long? = null

    /**
     * Any touch on the header hides the action bar; returning true marks the event as consumed.
     */
    private fun onActionsTouch(view: View, event: MotionEvent): Boolean {
        setActionsVisible(false)
        return true
    }

    private fun onFirstActionClick(message: EmailMessage, view: View) {
        mailActionsListener?.replyAll(itemView.context, message)
        setActionsVisible(false)
    }

    private fun onSecondActionClick(message: EmailMessage, view: View) {
        mailActionsListener?.forward(itemView.context, message)
        setActionsVisible(false)
    }

    private fun onThirdActionClick(message: EmailMessage, view: View) {
        mailActionsListener?.reply(itemView.context, message)
    }

    private fun onMessageRowClick(message: EmailMessage, view: View) {
        clickListener.onDealSelected(message.getId())
    }

    private fun onDateClick(v: View) {
        setDetailsVisible(true)
    }

    /**
     * Toggles between two mutually exclusive states: the expanded details (close button and
     * participant breakdown) or the compact summary (to-list and short date).
     */
    private fun setDetailsVisible(visible: Boolean) {
        binding.hideDetails.setVisible(visible)
        binding.emailDetailToList.setVisible(!visible)
        binding.emailDetailParticipantsDetail.setVisible(visible)
        binding.emailDateShort.setVisible(!visible)
    }

    /**
     * The viewport meta tag lets the WebView lay the fragment out at device width instead of a
     * desktop-sized canvas.
     */
    private fun wrapInHtml(body: String): String {
        return """<!DOCTYPE html>
<html lang="en">
<head>
<meta name="viewport" content="width=device-width, initial-scale=1, text/html, charset=utf-8"></head>
<body>
$body</body>
</html>
"""
    }

    private fun loadBody(body: String) {
        val webView = binding.webView

        // Algorithmic darkening is preferred and is enabled regardless of theme; only the older
        // FORCE_DARK path follows the theme. If neither feature is supported, no dark setting is
        // touched.
        when {
            WebViewFeature.isFeatureSupported(WebViewFeature.ALGORITHMIC_DARKENING) -> {
                WebSettingsCompat.setAlgorithmicDarkeningAllowed(webView.settings, true)
            }

            WebViewFeature.isFeatureSupported(WebViewFeature.FORCE_DARK) -> {
                val mode =
                    if (theme == CuiTheme.DARK) WebSettingsCompat.FORCE_DARK_ON else WebSettingsCompat.FORCE_DARK_OFF
                WebSettingsCompat.setForceDark(webView.settings, mode)
            }
        }

        // Initial scale 1 with overview mode and a wide viewport makes the page open zoomed out to
        // fit its content. Pinch zoom stays available without on-screen buttons.
        webView.setInitialScale(1)
        webView.settings.loadWithOverviewMode = true
        webView.settings.useWideViewPort = true
        webView.settings.builtInZoomControls = true
        webView.settings.displayZoomControls = false

        val wrappedBody = wrapInHtml(body)

        val bodyHtml = Jsoup.parse(wrappedBody)
        val collapsibleBody = webView.context.getString(ResourceIds.quotedTextSummary)

        // Quoted replies are wrapped into a collapsible <details> block
        bodyHtml.select("div[data-type=blockQuoteWrapper],div[class=pd-gmail_quote]").forEach {
            val wrappedChild = it.wrap("<div><details></details></div")
            wrappedChild.parent()?.prepend("<summary>$collapsibleBody</summary>")
        }

        // Passing base64 data avoids loadData's special handling of characters such as '#' and '%'
        // in raw HTML.
        val encodedData = Base64.encodeToString(
            bodyHtml.html().encodeToByteArray().inputStream().readBytes(),
            Base64.NO_PADDING,
        )

        webView.loadData(encodedData, "text/html; charset=UTF-8", "base64")
    }

    /**
     * Only the first sender is shown here; a null or empty list gives an empty string.
     */
    private fun formatFirstParticipant(from: List<EmailMessageParticipant>?): String {
        return if (!from.isNullOrEmpty()) TextHelper.formatParticipantName(from[0]) else ""
    }

    private fun loadAttachments(messageId: Long?) {
        // The id is stored before the null check, so a null id also invalidates any pending fetch.
        // Example: bound to 5, then rebound to 7 before 5's fetch returns; boundMessageId is then
        // 7, so 5's attachments are discarded.
        boundMessageId = messageId
        if (messageId != null) {
            launchWithDefaultHandler(CoroutineScope(coroutineContextProvider.io)) {
                val attachmentsList = try {
                    // When offline this yields an empty list without reading the local store.
                    // Stored attachments are read only when the fetch or the save throws.
                    val list = if (networkUtils.isConnected) {
                        emailRepository.getAttachmentsOfMessage(messageId)
                    } else {
                        emptyList()
                    }

                    // All attachments are saved in a single transaction rather than one write
                    // each.
                    transactionManager.runInTransaction {
                        list.forEach {
                            attachmentDataSource.saveAttachment(it)
                        }
                    }

                    list
                } catch (e: Exception) {
                    CrashReporter.logError(e)
                    attachmentDataSource.getAttachmentsForMessage(messageId)
                }

                // View updates must run on the main thread; null entries are removed before
                // display.
                withContext(coroutineContextProvider.main) {
                    if (boundMessageId == messageId) {
                        showAttachments(attachmentsList.filterNotNull())
                    }
                }
            }
        }
    }

    private fun showAttachments(attachments: List<EmailAttachment>?) {
        binding.attachments.setEmailMessage(attachments)
        // The attachment strip is hidden when the list is null or empty.
        binding.attachments.setVisible(!attachments.isNullOrEmpty())
    }

    private fun bindParticipants(
        participants: List<EmailMessageParticipant>?,
        participantRow: View,
        textViewToFill: TextView,
    ) {
        // The row is shown only when buildParticipantsSpan returns a span; this method never hides
        // it.
        buildParticipantsSpan(participants)?.let {
            textViewToFill.text = it
            participantRow.show()
        }
    }

    private fun bindMessage(message: EmailMessage) {
        // bodyText holds the full date and time, while bind sets the date-only form on
        // emailDateShort; both stay null when messageTime is null.
        binding.bodyText.text = message.messageTime?.let {
            DateFormatter.formatDateTime(it.time)
        }

        bindParticipants(message.from, binding.rowFrom, binding.from)
        bindParticipants(message.to, binding.rowTo, binding.to)
        bindParticipants(message.cc, binding.rowCc, binding.cc)
        bindParticipants(message.bcc, binding.rowBcc, binding.bcc)
    }

    private fun setActionsVisible(visible: Boolean) {
        binding.actionsLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    private fun showUnsafeWarningIfNeeded(messageBody: String) {
        // A plain substring test for a double-quoted image source using http. Single-quoted or
        // differently spaced tags do not match.
        if (messageBody.contains("img src=\"http://")) {
            binding.unsafeProtocolWarning.show()
            binding.includedView.dismissButton.setOnClickListener { v: View ->
                onDismissUnsafeWarning(
                    v,
                )
            }
        }
    }

    private fun onDismissUnsafeWarning(v: View) {
        binding.unsafeProtocolWarning.hide()
    }

    private fun onCloseDetailsClick(v: View) {
        setDetailsVisible(false)
    }
    private fun onMoreClick(v: View) {
        setActionsVisible(true)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun bind(message: EmailMessage, session: SessionDependencies) {
        // The body is loaded only when hasBody is exactly 1 and body is non-null.
        if (message.hasBody == 1) {
            message.body?.let {
                showUnsafeWarningIfNeeded(it)
                loadBody(it)
            }
        }

        // Reply is shown only when userId is non-null and equal to the session's expiryTime value.
        binding.reply.setVisible(message.userId != null && message.userId == session.expiryTime)

        // The more button is hidden on every bind even though its listener is attached.
        binding.more.hide()
        binding.more.setOnClickListener { v -> onMoreClick(v) }

        binding.headerLayout.setOnTouchListener { view, event -> onActionsTouch(view, event) }

        binding.labelText.setOnClickListener { view -> onFirstActionClick(message, view) }
        binding.replyText.setOnClickListener { view -> onSecondActionClick(message, view) }
        binding.reply.setOnClickListener { view -> onThirdActionClick(message, view) }

        binding.emailDateShort.text = message.messageTime?.let {
            DateFormatter.formatDate(it.time)
        }
        binding.ccText.text = joinParticipantNames(message.from)
        // The to-list is prefixed with the localized label; if joinParticipantNames returns null,
        // the field is set to null.
        binding.emailDetailToList.text = joinParticipantNames(message.to)?.let {
            context.getString(ResourceIds.toLabel) + " $it"
        }

        binding.firstSenderText.text = formatFirstParticipant(message.from)

        binding.headerLayout.setOnClickListener { view ->
            onMessageRowClick(message, view)
        }
        binding.emailDateShort.setOnClickListener { v -> onDateClick(v) }
        binding.hideDetails.setOnClickListener { v -> onCloseDetailsClick(v) }
        // The attachment fetch starts before the participant rows are bound, and it finishes
        // asynchronously.
        loadAttachments(message.jalvolorId)
        bindMessage(message)
    }
}
