/*
 * Backs a notifications screen by streaming paged notifications from a provider, mapping each one
 * into a UI item on the IO context, caching the stream in viewModelScope and publishing it through
 * LiveData. A click marks the item read and then routes by category to either a note screen or a
 * comments screen. Writes such as marking items read and counting for analytics run in
 * viewModelScope under exception handlers that report to CrashReporter. Only the analytics handler
 * also signals the UI through errorEvents. The push settings screen opens with toggle states
 * derived from the stored per-type settings.
 */
package com.jalvolor.mentions.and.comments.notifications.presentation.screen.list

import analytics.AnalyticsFacade
import app.analytics.CommentForNoteAnalyticsArgs
import app.analytics.MentionNotificationsAnalyticsArgs
import app.analytics.NoteAnalyticsArgs
import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.mentions.and.comments.notifications.presentation.mapper.NotificationMapper
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.models.NotificationType2 as NotificationType
import analytics3.CrashReporter
import id.CoroutineContextProvider
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import app.navigation2.ScreenNavigator
import router.args.CommentsForNoteInitArgs
import router.args.PushNotificationSettingsInitArgs
import router.args.UpdateNoteInitArgs
import notifications.NotificationCategory as NotificationItemType
import notifications.NotificationListItem as NotificationItem
import notifications.NotificationMarker
import notifications.NotificationsCountProvider
import notifications.UserPagesProvider
import app.remote.NotificationSettingsStore

/**
 * View model for the mentions and comments notifications screen.
 */
class MentionsNotificationsViewModel(
    private val notificationsCountGetterUseCase: NotificationsCountProvider,
    private val notificationsListGetterUseCase: UserPagesProvider,
    private val markAsReadUseCase: NotificationMarker,
    private val pushSettingsUseCase: NotificationSettingsStore,
    private val uiMapper: NotificationMapper,
    private val analyticsManager: AnalyticsFacade,
    private val contextProvider: CoroutineContextProvider,
    private val router: ScreenNavigator,
) : ViewModel() {

    /**
     * Filled only while collectNotifications is being collected, each time with the latest cached
     * PagingData snapshot.
     */
    val pagingData = MutableLiveData<PagingData<NotificationItem>>()
    /**
     * Receives Unit only from analyticsExceptionHandler, so mark-as-read failures never reach
     * observers here.
     */
    val errorEvents = MutableLiveData<Unit>()

    private fun isPushTypeEnabled(pushNotificationType: NotificationType): Boolean {
        return pushSettingsUseCase.getSetting(pushNotificationType)
    }

    /**
     * Fire-and-forget: nothing is returned to the caller, and a failure only goes to
     * exceptionHandler.
     */
    private fun markAllAsRead() {
        viewModelScope.launchWithHandler(exceptionHandler) {
            withContext(contextProvider.io()) {
                markAsReadUseCase.markAllNotificationsRead()
            }
        }
    }

    private fun markAsRead(notificationId: Long) {
        viewModelScope.launchWithHandler(exceptionHandler) {
            withContext(contextProvider.io()) {
                markAsReadUseCase.markNotificationRead(notificationId)
            }
        }
    }

    private fun openCommentNotification(context: Context, uiModel: NotificationItem) {
        // A missing note id falls back to -1L and a missing comment id to "", so navigation still
        // runs with these values. The analytics args below apply the same -1L fallback on their
        // own.
        val noteId = uiModel.reference.noteId ?: -1L
        val commentId = uiModel.reference.commentId ?: ""

        val commentsForNoteInitArgs = CommentsForNoteInitArgs(
            noteId,
            null,
            remoteCommentId = commentId,
        )
        val commentsForNoteAnalyticsArgs = CommentForNoteAnalyticsArgs(
            noteId = uiModel.reference.noteId ?: -1L,
            context = "mentions",
        )
        router.openCommentsForNote(context, commentsForNoteInitArgs, commentsForNoteAnalyticsArgs)
    }

    private fun openNoteNotification(context: Context, uiModel: NotificationItem) {
        // The local id is fixed at -1, so the target note is described only by its remote id,
        // which is passed on as is and may be null.
        val updateNoteInitArgs = UpdateNoteInitArgs(
            noteLocalId = -1,
            noteRemoteId = uiModel.reference.noteId,
            commentRemoteId = uiModel.reference.commentId ?: "",
            identifier = "note",
        )
        val analyticsArgs = NoteAnalyticsArgs(
            context = "mentions",
        )
        router.openNoteUpdate(context, updateNoteInitArgs, analyticsArgs)
    }

    /**
     * Must be called from a coroutine on the main thread, because assigning MutableLiveData.value
     * off the main thread throws. Each item's mapping switches to the IO context. cachedIn keeps
     * loaded pages in viewModelScope across re-collection. collectLatest drops work on an older
     * snapshot once a newer one arrives.
     */
    suspend fun collectNotifications() {
        notificationsListGetterUseCase.getUserPages()
            .map { pagingData ->
                pagingData.map { notification ->
                    withContext(contextProvider.io()) {
                        uiMapper.map(notification)
                    }
                }
            }
            .cachedIn(viewModelScope)
            .collectLatest { pagingData.value = it }
    }

    /**
     * The user clicked on a notification in the UI.
     * @param context the context to build the navigation intent.
     * @param uiModel the notification clicked.
     */
    fun onNotificationClick(context: Context, uiModel: NotificationItem) {
        // Runs before the type check, so an item with an unrecognized type is still marked read.
        markAsRead(uiModel.id)
        when (uiModel.type) {
            NotificationItemType.MENTION_IN_NOTE -> openNoteNotification(context, uiModel)
            // Both comment mentions and new comments lead to the comments screen for the
            // referenced note.
            NotificationItemType.MENTION_IN_COMMENT, NotificationItemType.NEW_COMMENT -> openCommentNotification(context, uiModel)
            else -> CrashReporter.logError(
                RuntimeException("Unrecognized mention type: ${uiModel.type}"),
            )
        }
    }

    /**
     * Logs an analytics event with the count of mentions and comments notifications.
     * @param analyticsArgs the analytic info for the notification.
     */
    fun logAnalyticsEvent(analyticsArgs: MentionNotificationsAnalyticsArgs) {
        viewModelScope.launchWithHandler(analyticsExceptionHandler) {
            withContext(contextProvider.io()) {
                // Both categories are requested in one comma-separated string, and a null count is
                // logged as 0.
                val notificationCount = notificationsCountGetterUseCase
                    .getCategoryCount("mentions,comments") ?: 0
                analyticsManager.notificationEvents.logMentionsAndCommentsListOpened(
                    notificationsCount = notificationCount,
                    source = analyticsArgs.source,
                )
            }
        }
    }

    fun onMarkAllAsReadClicked() {
        markAllAsRead()
        // Logged right away without waiting for markAllAsRead, so the event is recorded even if
        // marking fails.
        analyticsManager.notificationEvents.logNotificationListMarkAllRead()
    }

    /**
     * Opens the UI screen when the user wants to modify the push settings related to notifications.
     * @param context the context to build the navigation intent.
     */
    fun openPushSettings(context: Context) {
        // firstToggle is true only when both mention types are enabled. For example, if note
        // mentions are on and comment mentions are off, it is false.
        val settingsScreenArgs = PushNotificationSettingsInitArgs(
            entityType = AnalyticsEntityType.MENTIONS_AND_COMMENTS,
            firstToggle = isPushTypeEnabled(NotificationType.NOTE_NEW_MENTION) &&
                isPushTypeEnabled(NotificationType.COMMENT_NEW_MENTION),
            secondToggle = isPushTypeEnabled(NotificationType.NEW_COMMENT),
        )
        router.openPushNotificationSettings(context, settingsScreenArgs)
    }

    private val exceptionHandler = CoroutineExceptionHandler { _, throwable ->
        CrashReporter.logError(throwable)
    }

    private val analyticsExceptionHandler = CoroutineExceptionHandler { _, throwable ->
        CrashReporter.logError(throwable)
        // Signals the UI only after the failure has been reported to CrashReporter.
        errorEvents.value = Unit
    }
}
