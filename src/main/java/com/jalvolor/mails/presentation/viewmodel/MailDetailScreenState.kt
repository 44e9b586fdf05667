/*
 * Bundles the mail detail screen's observable state: most fields are flows a UI collects, while
 * currentUserId and isSingleMessage are plain values fixed for each instance.
 */
package com.jalvolor.mails.presentation.viewmodel

import app.email.EmailMessage
import app.email.ThreadWithMessages
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.Flow

data class MailDetailScreenState(
    val messages: Flow<ThreadWithMessages?>,
    val expandMessage: StateFlow<Long?>,
    val moreOptionSheet: StateFlow<EmailMessage?>,
    val shouldShowDeleteDialog: StateFlow<Boolean?>,
    val shouldShowReplyButton: Flow<Boolean?>,
    val currentUserId: Long,
    val isSingleMessage: Boolean,
    val showErrorDialog: StateFlow<Boolean?>,
)
