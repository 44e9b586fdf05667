package com.jalvolor.mails.presentation.viewmodel

import androidx.paging.PagingData
import app.email.EmailThread
import app.email.MailSection
import kotlin.Pair
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.Flow

/**
 * syncDisabled is the only field not wrapped in StateFlow or Flow, so changing it needs a new instance
 * via copy.
 */
data class MailListScreenState(
    val folderPickerOpened: StateFlow<Boolean?>,
    val folder: StateFlow<Int>,
    val folderUnreadCount: Flow<Int>,
    val filterOpened: StateFlow<Boolean>,
    val currentFilterSelection: StateFlow<List<MailSection>>,
    val currentFilterApplied: StateFlow<List<MailSection>>,
    val items: Flow<PagingData<EmailThread>?>,
    val undoArchiveEvent: Flow<Pair<Long, Boolean>?>,
    val syncDisabled: Boolean
)
