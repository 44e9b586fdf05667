/*
 * Lists the mail list screen's events as one sealed hierarchy, covering folder and filter choices,
 * drawer state, thread and message selection, compose, back and folder picker results.
 */
package com.jalvolor.mails.presentation.viewmodel

import app.email.MailSection
import router.args.LinkingResultArgs

sealed class MailListAction {
    /**
     * These plain classes (not data classes) compare by identity, so two separate events with
     * equal arguments are never equal.
     */
    class OnFolderSelected(val folder: Int) : MailListAction()
    data class OnFilterClicked(val filter: MailSection) : MailListAction()
    data class OnDrawerStateChanged(val newState: Boolean) : MailListAction()
    data object OnFilterToggleClicked : MailListAction()
    data object OnResetClick : MailListAction()
    data object OnApplyClick : MailListAction()
    class OnThreadSelected(val mailThreadId: Long) : MailListAction()
    class OnMessageStateChanged(
        val mailMessageId: Long,
        val newState: Boolean,
        val shouldShowUndo: Boolean,
    ) : MailListAction()
    data object OnComposeClicked : MailListAction()
    data object OnBackClicked : MailListAction()
    class OnMessageClick(val mailMessageId: Long) : MailListAction()
    data object OpenFolderPicker : MailListAction()
    data object DismissFolderPicker : MailListAction()
    class OnFolderPickerResult(val result: LinkingResultArgs) : MailListAction()
}
