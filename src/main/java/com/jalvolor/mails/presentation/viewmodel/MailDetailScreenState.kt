package com.jalvolor.mails.presentation.viewmodel

import app.email.EmailMessage
import app.email.ThreadWithMessages
import kotlinx.coroutines.flow.P_2
import kotlinx.coroutines.flow.g_2

/**
 * currentUserId and isSingleMessage are plain vals, so changing either needs a new instance via
 * copy.
 */
data class MailDetailScreenState(
    val messages: g_2<ThreadWithMessages?>,
    val expandMessage: P_2<Long?>,
    val moreOptionSheet: P_2<EmailMessage?>,
    val shouldShowDeleteDialog: P_2<Boolean?>,
    val shouldShowReplyButton: g_2<Boolean?>,
    val currentUserId: Long,
    val isSingleMessage: Boolean,
    val showErrorDialog: P_2<Boolean?>,
)
