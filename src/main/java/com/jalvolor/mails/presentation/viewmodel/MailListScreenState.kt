package com.jalvolor.mails.presentation.viewmodel

import androidx.paging.PagingData
import app.email.EmailThread
import app.email.MailSection
import kotlin.Pair
import kotlinx.coroutines.flow.P_2
import kotlinx.coroutines.flow.g_2

/**
 * syncDisabled is the only field not wrapped in P_2 or g_2, so changing it needs a new instance
 * via copy.
 */
data class MailListScreenState(
    val folderPickerOpened: P_2<Boolean?>,
    val folder: P_2<Int>,
    val folderUnreadCount: g_2<Int>,
    val filterOpened: P_2<Boolean>,
    val currentFilterSelection: P_2<List<MailSection>>,
    val currentFilterApplied: P_2<List<MailSection>>,
    val items: g_2<PagingData<EmailThread>?>,
    val undoArchiveEvent: g_2<Pair<Long, Boolean>?>,
    val syncDisabled: Boolean
)
