/*
 * Backs a note's comments screen by exposing paged comment items, the comment count, mention
 * permission and the outcome of each load, add, edit and delete as LiveData. Each operation is
 * launched in viewModelScope with an exception handler tied to one result LiveData. A thrown HTTP
 * 503 maps to Rejected, and any other throwable maps to Failed. Successful writes log an analytics
 * event and post commentChanged, and adds and deletes also re-fetch the count. addOrUpdateComment
 * stores an optional failure callback in a field that the edit path and updateHandler read later.
 */
package com.jalvolor.note.comments.presentation.screen

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import androidx.paging.map
import analytics.AnalyticsFacade
import analytics3.CrashReporter
import app.analytics.CommentForNoteAnalyticsArgs
import app.currency.RecordSyncRepository
import app.mentions.MentionPermission
import app.mentions.PermittedUserIdentity
import app.peltelor.NoteCommentCreator
import app.peltelor.NoteCommentDeleter
import app.peltelor.NoteCommentLoader
import app.peltelor.NoteCommentPager
import app.peltelor.NoteCommentUpdater
import com.jalvolor.analytics.event.comment.LinkedTo
import com.jalvolor.common.util.launchOnDispatcher
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.note.comments.presentation.mapper.CommentModelMapper
import com.jalvolor.note.comments.presentation.mapper.CommentUiMapper
import com.jalvolor.util.MentionCounter
import id.CoroutineContextProvider
import java.io.EOFException
import java.net.HttpURLConnection
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import retrofit2.HttpException
import ui.comment.AddOrUpdateCommentUIModel as AddOrUpdateCommentUiModel
import ui.comment.CommentItem
import ui.comment.CommentUIModel as CommentUiModel
import ui.comment.OperationResult

/**
 * All collaborators are resolved lazily from the Kodein container through `by instance()`, so each
 * binding is looked up on its first use rather than at construction.
 */
class CommentsViewModel(override val di: DI) : ViewModel(), DIAware {
    private val getCommentsUseCase: NoteCommentPager by instance()
    private val getSummaryUseCase: NoteCommentLoader by instance()
    private val addCommentUseCase: NoteCommentCreator by instance()
    private val updateCommentUseCase: NoteCommentUpdater by instance()
    private val deleteCommentUseCase: NoteCommentDeleter by instance()
    private val nordeFenUseCase: RecordSyncRepository by instance()
    private val contextProvider: CoroutineContextProvider by instance()
    private val analyticsManager: AnalyticsFacade by instance()
    private val mentionUtils: MentionCounter by instance()

    val pagingComments = MutableLiveData<PagingData<CommentItem>>()
    /**
     * Fed only by refreshCommentsCount, which posts 0 when the summary comes back null.
     */
    val commentsCount = MutableLiveData<Int>()
    val loadResult = MutableLiveData<OperationResult>()
    val addResult = MutableLiveData<OperationResult>()
    val updateResult = MutableLiveData<OperationResult>()
    val deleteResult = MutableLiveData<OperationResult>()
    val mentionPermission = MutableLiveData<MentionPermission>()
    /**
     * Carries no payload. It is posted after each successful add, edit or delete so observers know
     * the list changed.
     */
    val commentChanged = MutableLiveData<Unit>()

    /**
     * Replaced on every addOrUpdateComment call, possibly with null. It is invoked when an edit
     * returns false or throws, and it is cleared after a successful edit. The create path never
     * reads it.
     */
    private var updateFailedListener: (() -> Unit)? = null

    private val loadHandler = CoroutineExceptionHandler { _, throwable ->
        handleError(throwable, loadResult)
    }

    private val addHandler = CoroutineExceptionHandler { _, throwable ->
        handleError(throwable, addResult)
    }

    /**
     * The listener runs before the result is set, so the caller's callback fires ahead of any
     * updateResult observer.
     */
    private val updateHandler = CoroutineExceptionHandler { _, throwable ->
        updateFailedListener?.invoke()
        handleError(throwable, updateResult)
    }

    private val deleteHandler = CoroutineExceptionHandler { _, throwable ->
        handleError(throwable, deleteResult)
    }

    /**
     * Unlike handleError, this never reports Rejected. Any failure of the permission check becomes
     * ERROR.
     */
    private val permissionHandler = CoroutineExceptionHandler { _, throwable ->
        mentionPermission.postValue(MentionPermission.ERROR)
        CrashReporter.logError(throwable)
    }

    /**
     * For example, an HttpException with code 503 sets Rejected, while code 404 or a non-HTTP
     * exception sets Failed. Both cases are logged.
     */
    private fun handleError(throwable: Throwable, resultForUI: MutableLiveData<OperationResult>) {
        if (isServiceUnavailable(throwable)) {
            resultForUI.value = OperationResult.Rejected
        } else {
            resultForUI.value = OperationResult.Failed
        }
        CrashReporter.logError(throwable)
    }

    private fun isServiceUnavailable(throwable: Throwable) =
        throwable is HttpException && throwable.code() == HttpURLConnection.HTTP_UNAVAILABLE

    /**
     * Launches a separate coroutine with updateHandler instead of running inline, so the caller's
     * coroutine completes at once and any exception from the mapping or update reaches
     * updateHandler.
     */
    private suspend fun editComment(noteId: Long, uiModel: AddOrUpdateCommentUiModel, addOrUpdateCommentMapper: CommentModelMapper) {
        viewModelScope.launchWithHandler(updateHandler) {
            withContext(contextProvider.io()) {
                val addOrUpdateComment = addOrUpdateCommentMapper.toCommentModel(uiModel)
                val success = updateCommentUseCase.updateComment(noteId, addOrUpdateComment)

                if (success) {
                    analyticsManager.commentEvents.logCommentEdited(
                        uiModel.id ?: "",
                        noteId,
                        uiModel.textHtml.length,
                        mentionUtils.countUniqueMentions(uiModel.textHtml),
                        LinkedTo.NOTE
                    )
                    updateFailedListener = null
                    commentChanged.postValue(Unit)
                    updateResult.postValue(OperationResult.Succeeded)
                } else {
                    // A false return is not an exception, so updateHandler never sees it and the
                    // listener has to be invoked here as well.
                    updateFailedListener?.invoke()
                    updateResult.postValue(OperationResult.Failed)
                }
            }
        }
    }

    /**
     * Only the mapped model's textHtml is sent to the use case. Analytics measures the length and
     * mentions of the unmapped uiModel.textHtml.
     */
    private suspend fun createComment(noteId: Long, uiModel: AddOrUpdateCommentUiModel, addOrUpdateCommentMapper: CommentModelMapper) {
        viewModelScope.launchWithHandler(addHandler) {
            withContext(contextProvider.io()) {
                val addOrUpdateComment = addOrUpdateCommentMapper.toCommentModel(uiModel)
                val success = addCommentUseCase.addComment(noteId, addOrUpdateComment.textHtml)

                if (success) {
                    analyticsManager.commentEvents.logCommentAdded(
                        noteId,
                        uiModel.textHtml.length,
                        mentionUtils.countUniqueMentions(uiModel.textHtml),
                        LinkedTo.NOTE
                    )
                    // This starts its own IO coroutine, so the results below are posted without
                    // waiting for the new count.
                    refreshCommentsCount(noteId)
                    commentChanged.postValue(Unit)
                    addResult.postValue(OperationResult.Succeeded)
                } else {
                    addResult.postValue(OperationResult.Failed)
                }
            }
        }
    }

    fun addOrUpdateComment(
        noteId: Long,
        comment: AddOrUpdateCommentUiModel,
        addOrUpdateCommentMapper: CommentModelMapper,
        updateFailedListener: (() -> Unit)? = null
    ) {
        // Stored before launching so updateHandler can reach it. A second call made before the
        // first edit finishes replaces the earlier listener.
        this.updateFailedListener = updateFailedListener
        launchWithDefaultHandler(viewModelScope) {
            // A null id means the comment is new. Any id, including an empty string, takes the
            // edit path.
            if (comment.id == null) {
                createComment(noteId, comment, addOrUpdateCommentMapper)
            } else {
                editComment(noteId, comment, addOrUpdateCommentMapper)
            }
        }
    }

    /**
     * Every PagingData emitted for the note has each item converted by the mapper on the IO
     * context. cachedIn keeps the loaded pages in viewModelScope. collectLatest drops work on an
     * older PagingData when a newer one arrives. Errors are routed to loadResult.
     */
    fun observeComments(context: Context, noteId: Long, commentUIModelMapper: CommentUiMapper) {
        viewModelScope.launchWithHandler(loadHandler) {
            getCommentsUseCase.observePagedComments(noteId)
                .map { data ->
                    data.map {
                        withContext(contextProvider.io()) { commentUIModelMapper.toUiModel(context, it) }
                    }
                }
                .flowOn(contextProvider.io())
                .cachedIn(viewModelScope)
                .collectLatest {
                    pagingComments.postValue(it)
                }
        }
    }

    fun refreshCommentsCount(noteId: Long) {
        // EOFException and IllegalStateException are handled below. Any other throwable reaches
        // loadHandler and becomes Rejected or Failed on loadResult.
        launchOnDispatcher(viewModelScope, contextProvider.io(), loadHandler) {
            try {
                // forceLoadFromServer = true asks for the server's count rather than a cached one.
                val summary = getSummaryUseCase.fetchComment(noteId, forceLoadFromServer = true)
                withContext(contextProvider.main()) {
                    commentsCount.postValue(summary?.totalCount ?: 0)
                }
            } catch (e: EOFException) {
                // These two exceptions cancel this coroutine and post Failed to loadResult without
                // logging to CrashReporter.
                cancelLoading(this)
            } catch (e: IllegalStateException) {
                cancelLoading(this)
            }
        }
    }

    /**
     * refreshCommentsCount passes its own coroutine's scope, so only that launch is cancelled
     * before Failed is posted.
     */
    private fun cancelLoading(scope: CoroutineScope) {
        scope.cancel()
        this.loadResult.postValue(OperationResult.Failed)
    }

    /**
     * Forwards to analytics without touching any LiveData. The note id and context come from
     * analyticsArgs, and the count comes from the caller.
     */
    fun logCommentsCount(analyticsArgs: CommentForNoteAnalyticsArgs, commentsCount: Int) {
        analyticsManager.commentEvents.logCommentsCount(
            commentsCount,
            analyticsArgs.noteId,
            LinkedTo.NOTE,
            analyticsArgs.context
        )
    }

    fun checkMentionPermission(userIdentity: PermittedUserIdentity) {
        viewModelScope.launchWithHandler(permissionHandler) {
            withContext(contextProvider.io()) {
                // The boolean maps to PERMITTED or NOT_PERMITTED, and a thrown error is turned
                // into ERROR by permissionHandler.
                val permitted = nordeFenUseCase.isPermitted(userIdentity)
                mentionPermission.postValue(if (permitted) MentionPermission.PERMITTED else MentionPermission.NOT_PERMITTED)
            }
        }
    }

    fun deleteComment(noteId: Long, comment: CommentUiModel) {
        viewModelScope.launchWithHandler(deleteHandler) {
            withContext(contextProvider.io()) {
                val success = deleteCommentUseCase.deleteComment(noteId, comment.id)

                if (success) {
                    // Unlike add and edit, the deleted length is taken from the plain text, and no
                    // mention count is logged.
                    analyticsManager.commentEvents.logCommentDeleted(
                        comment.id,
                        noteId,
                        comment.text.length,
                        LinkedTo.NOTE
                    )
                    commentChanged.postValue(Unit)
                    deleteResult.postValue(OperationResult.Succeeded)
                    // The count is refreshed after the delete result is posted. A failure while
                    // fetching it is reported on loadResult, not deleteResult.
                    refreshCommentsCount(noteId)
                } else {
                    deleteResult.postValue(OperationResult.Failed)
                }
            }
        }
    }
}
