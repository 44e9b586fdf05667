/*
 * Lists the mail detail screen's events as one sealed hierarchy. Cases that need data carry a
 * message id, an EmailMessage, an attachment or a linking result, and the others are argument-free
 * singletons.
 */
package com.jalvolor.mails.presentation.viewmodel

import app.email.EmailMessage
import app.files.EmailAttachment
import router.args.LinkingResultArgs

sealed class MailDetailAction {
    data class ExpandMessage(val messageId: Long) : MailDetailAction()
    data object OnBackClick : MailDetailAction()
    data object OnLinkClick : MailDetailAction()
    data object OnUnlinkClick : MailDetailAction()
    data object OnArchiveClick : MailDetailAction()
    data object OnDeleteClick : MailDetailAction()
    data object OnDeleteConfirmClick : MailDetailAction()
    data object OnDeleteDismissClick : MailDetailAction()
    data object DismissMoreSheet : MailDetailAction()
    data object OnReplyClick : MailDetailAction()
    /**
     * In this case and the next three, messageId holds a whole EmailMessage, not a Long id.
     */
    data class OnMoreClick(val messageId: EmailMessage) : MailDetailAction()
    data class OnReplyMessage(val messageId: EmailMessage) : MailDetailAction()
    data class OnReplyAll(val messageId: EmailMessage) : MailDetailAction()
    data class OnForward(val messageId: EmailMessage) : MailDetailAction()
    data class OnAttachmentClick(val attachment: EmailAttachment) : MailDetailAction()

    data class OnLinkResult(val result: LinkingResultArgs) : MailDetailAction()
}
