/*
 * Shows the paged comments of one note and lets the user add, edit and delete comments, with
 * @-mentions and offline handling. onCreate reads the note id from the launch intent, builds the
 * editor and adapter, subscribes to the view model, then asks it to start loading comments and the
 * count. Paging data flows from the view model's LiveData into the adapter, and the adapter's load
 * states decide whether the list, the empty text or a loading screen is visible. The `refreshing`
 * flag, set only while the error view is up, tells the load-state collector to stand aside. The
 * editor switches between add mode (resetCommentEditor) and edit mode (bindCommentEditor) by
 * swapping the toolbar and the write view's submit callback, and the network receiver lives only
 * between onResume and onPause.
 */
package com.jalvolor.note.comments.presentation.screen

import app.comments.CommentAdapter
import android.content.Context
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import com.google.android.material.snackbar.Snackbar
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.utils.NetworkStateReceiver
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.models.User
import com.jalvolor.note.comments.presentation.mapper.CommentModelMapper as AddOrUpdateCommentUIModelMapper
import com.jalvolor.note.comments.presentation.mapper.CommentUiMapper as CommentForNoteUIModelMapper
import com.jalvolor.utils.NoteFormatter as NoteFormatterUtils
import com.jalvolor.utils.UserSearchSource as UsersSearchUtil
import ui.comment.AddOrUpdateCommentUIModel as AddOrUpdateCommentUiModel
import ui.comment.CommentItem
import ui.comment.CommentUIModel as CommentUiModel
import ui.comment.OperationResult
import ui.comment.handle
import app.di.modules.commentsForNoteModuleInitializer
import databinding.ActivityCommentsForNoteBinding
import androidx.appcompat.app.AlertDialog.Builder as AlertDialogBuilder
import ui.util.hideKeyboard
import ui.util.requestFocusAndShowKeyboard
import kotlinx.coroutines.flow.collectLatest
import app.mentions.PermittedUserIdentity
import app.analytics.CommentForNoteAnalyticsArgs
import router.args.CommentsForNoteInitArgs
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import com.jalvolor.uikit.util.setGone as hide
import com.jalvolor.uikit.util.setVisible as show
import com.google.android.material.R as MaterialR
import com.jalvolor.R as ConfigsR
import com.jalvolor.R as IconsR
import com.jalvolor.R as StringsR

/**
 * Implements NetworkStateListener so the receiver registered in onResume can call
 * onNetworkConnected and onNetworkDisconnected.
 */
class CommentsForNoteActivity : BaseAuthedActivity(), NetworkStateReceiver.NetworkStateListener {
    /**
     * Built on first access through the factory bound in the DI container; because
     * ViewModelProvider is keyed to this activity, a recreated activity gets the same view model
     * back.
     */
    private val viewModel: CommentsViewModel by lazy {
        val factory = di.direct.instance<ViewModelFactory>() as ViewModelProvider.Factory
        ViewModelProvider(this, factory)[CommentsViewModel::class.java]
    }
    private val noteFormatterUtils: NoteFormatterUtils by instance()
    private val addOrUpdateMaper: AddOrUpdateCommentUIModelMapper by instance()
    private val commentMaper: CommentForNoteUIModelMapper by instance()
    private val usersSearchUtil: UsersSearchUtil by instance()

    /**
     * Assigned first thing in onCreate; every helper below reads it, so none may run before that.
     */
    private lateinit var binding: ActivityCommentsForNoteBinding
    /**
     * One receiver instance is kept for the activity's life so the same object can be registered
     * in onResume and unregistered in onPause.
     */
    private val networkStateReceiver = NetworkStateReceiver()
    /**
     * Assigned in setupCommentsList, which onCreate calls before observeViewModel, whose observers
     * use the adapter.
     */
    private lateinit var commentsAdapter: CommentAdapter
    /**
     * True only while the error view is shown; it stops load states from replacing that view, and
     * it is cleared by the retry button or a commentChanged event.
     */
    private var refreshing = false
    /**
     * The user last picked in the mention list; mention-permission results are forwarded to the
     * write view only once this is set.
     */
    private var currentUser: User? = null
    /**
     * Last mention query as typed, untrimmed, handed back to the write view together with the
     * permission result.
     */
    private var mentionQuery: String = ""
    /**
     * Comment to highlight and scroll to, taken from the init args; it may be null.
     */
    private var highlightedCommentId: String? = null

    override fun configureDi(): DI.Builder.() -> Unit = commentsForNoteModuleInitializer

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCommentsForNoteBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The typed getParcelableExtra overload exists from API 33; older versions cast the
        // untyped result, so a missing extra or one of the wrong type both end in the exception
        // and the screen fails to open.
        val initArgs =
            (
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra(".init.args", CommentsForNoteInitArgs::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra<Parcelable>(".init.args") as? CommentsForNoteInitArgs
                }
            ) ?: throw IllegalStateException("initArgs should not be null")
        val noteId = initArgs.remoteNoteId
        highlightedCommentId = initArgs.remoteCommentId
        // The editor and adapter must exist before observeViewModel registers observers that touch
        // commentsAdapter.
        setupCommentsList(noteId)
        observeViewModel(noteId)
        // Starts the paging stream that the pagingComments observer forwards to the adapter.
        viewModel.observeComments(this, noteId, commentMaper)
        viewModel.refreshCommentsCount(noteId)
        lockPortraitOnPhone()
    }

    /**
     * The listener is removed and the receiver unregistered before super.onPause, so no network
     * callback reaches a paused screen.
     */
    override fun onPause() {
        networkStateReceiver.removeListener(this)
        unregisterReceiver(networkStateReceiver)
        super.onPause()
    }

    /**
     * Registers again on every resume to pair with the unregister in onPause; on API 33 and later
     * the receiver is registered as not exported.
     */
    override fun onResume() {
        networkStateReceiver.addListener(this)
        val filter = IntentFilter()
        @Suppress("DEPRECATION")
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(networkStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(networkStateReceiver, filter)
        }
        super.onResume()
    }

    /**
     * Puts the editor into add mode and builds the adapter with edit and delete callbacks bound to
     * this note id.
     */
    private fun setupCommentsList(remoteNoteId: Long) {
        initWriteView()
        resetCommentEditor(remoteNoteId)

        commentsAdapter =
            CommentAdapter(
                editCommentListener = { onCommentClicked(remoteNoteId, it) },
                deleteCommentListener = { onCommentDeleteRequested(remoteNoteId, it) },
                commentId = highlightedCommentId
            )

        binding.commentsList.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = commentsAdapter
        }

        lifecycleScope.launchWithDefaultHandler {
            // collectLatest drops the handling of an older load state as soon as a newer one
            // arrives.
            commentsAdapter.loadStateFlow.collectLatest { states ->
                // Load states are ignored while the error view is shown
                if (!refreshing) {
                    handleLoadStates(states)
                }
            }
        }

        // Runs after the list is wired so the editor does not start out focused.
        resetCommentFocus()
    }

    /**
     * Only CommentUiModel items can be edited; any other CommentItem is ignored.
     */
    private fun onCommentClicked(noteId: Long, comment: CommentItem) {
        if (comment is CommentUiModel) {
            bindCommentEditor(comment, noteId)
        }
    }

    private fun onCommentDeleteRequested(noteId: Long, commentItem: CommentItem) {
        if (commentItem is CommentUiModel) {
            showDeleteConfirmation(noteId, commentItem)
        }
    }

    /**
     * Switches to edit mode: a cancel icon, the editing title, and navigation that returns to add
     * mode. The write view is given the comment id, and its submit callback sends the update with
     * a failure listener, marks the comment as being edited, closes the keyboard and resets the
     * editor.
     */
    private fun bindCommentEditor(
        comment: CommentUiModel,
        noteId: Long
    ) {
        binding.apply {
            toolbar.apply {
                setNavigationIcon(IconsR.drawable.cp_ic_cancel)
                setTitle(StringsR.string.crm_notes_comments_title_editing)
                setNavigationOnClickListener {
                    resetCommentEditor(noteId)
                }
            }
            writeView.setCommentContext(comment.id) {
                viewModel.addOrUpdateComment(
                    noteId = noteId,
                    comment = it,
                    addOrUpdateCommentMapper = addOrUpdateMaper,
                    updateFailedListener = {
                        onCommentEditFailed(comment, noteId)
                    }
                )
                // The flag is changed on the model in place, so the adapter has no diff to detect,
                // which is why a full notifyDataSetChanged follows.
                comment.isEditingState = true
                commentsAdapter.notifyDataSetChanged()
                hideKeyboard()
                resetCommentEditor(noteId)
            }
            writeView.setCommentText(comment.text)
            requestFocusAndShowKeyboard(binding.writeView.getCommentEditText())
        }
    }

    /**
     * Clears the in-flight flag and reopens the editor on the same comment. The editor is filled
     * again from the comment's stored text.
     */
    private fun onCommentEditFailed(
        comment: CommentUiModel,
        noteId: Long
    ) {
        comment.isEditingState = false
        commentsAdapter.notifyDataSetChanged()
        bindCommentEditor(comment, noteId)
    }

    private fun observeViewModel(noteId: Long) {
        viewModel.pagingComments.observe(this) { pagingData ->
            lifecycleScope.launchWithDefaultHandler {
                commentsAdapter.submitData(pagingData)
            }
        }
        // Any add, edit or delete leaves the error-view mode and refreshes the adapter so the list
        // is reloaded.
        viewModel.commentChanged.observe(this) {
            refreshing = false
            commentsAdapter.refresh()
        }
        // Each count emission updates the toolbar title and sends the count to analytics.
        viewModel.commentsCount.observe(this) {
            updateTitle(it)
            trackCommentsCount(it)
        }
        observeCommentStates(noteId)
        // Permission results are dropped if no mention user has been picked yet; when access is
        // denied the write view invokes the lambda, which shows the snackbar.
        viewModel.mentionPermission.observe(this) { state ->
            currentUser?.let { user ->
                binding.writeView.onUserMentionResult(user, state, mentionQuery) {
                    showMentionPermissionSnackbar()
                }
            }
        }
    }

    private fun observeCommentStates(noteId: Long) {
        // Any load result hides the progress bar; success scrolls to the top and failure shows a
        // snackbar.
        viewModel.loadResult.observe(this) { result ->
            binding.commentsProgress.hide()
            result.handle(successHandler = { scrollListToTop() }, errorHandler = this::showLoadError)
        }
        viewModel.addResult.observe(this) { result ->
            result.handle(successHandler = {}, errorHandler = this::showSendErrorSnackbar)
        }
        // Only a failed update reacts, by switching to the full error view.
        viewModel.updateResult.observe(this) { result ->
            handleCommentsReloadResult(noteId, result)
        }
        // Delete success and failure both hide the progress bar that showDeleteConfirmation
        // displayed and report the outcome in a snackbar.
        viewModel.deleteResult.observe(this) { result ->
            result.handle(successHandler = this::onCommentsSuccess, errorHandler = this::onCommentsFailure)
        }
    }

    private fun lockPortraitOnPhone() {
        // When the isTablet resource is false, the screen is locked to portrait.
        if (!resources.getBoolean(ConfigsR.bool.isTablet)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun showEmptyState() {
        binding.apply {
            commentsEmptyText.show()
            commentsList.hide()
            commentsErrorView.hide()
        }
    }

    /**
     * Add-mode submit. No failure listener is passed here, so send errors reach the user through
     * the addResult observer.
     */
    private fun onCommentSubmitted(
        noteId: Long,
        it: AddOrUpdateCommentUiModel
    ) {
        binding.commentsProgress.show()
        viewModel.addOrUpdateComment(
            noteId = noteId,
            comment = it,
            addOrUpdateCommentMapper = addOrUpdateMaper
        )
        commentsAdapter.notifyDataSetChanged()
        hideKeyboard()
    }

    /**
     * Setting refreshing stops handleLoadStates from hiding the error view. Retry clears the flag
     * and restarts both the comment stream and the count request.
     */
    private fun showErrorState(noteId: Long) {
        refreshing = true
        binding.apply {
            commentsEmptyText.hide()
            commentsList.hide()
            commentsErrorView.show()
            retryButton.setOnClickListener {
                refreshing = false
                viewModel.observeComments(this@CommentsForNoteActivity, noteId, commentMaper)
                viewModel.refreshCommentsCount(noteId)
            }
        }
    }

    /**
     * Gives the write view its search and formatting helpers and wires mentions. Picking a user
     * stores it and asks the view model whether that user may see the note's linked deal, lead,
     * person or organization. Typing loads matching users, and when none are found the list is
     * hidden and the mention state is reset.
     */
    private fun initWriteView() {
        binding.apply {
            writeView.setDependencies(usersSearchUtil, noteFormatterUtils)
            // Reads the same init-args extra as onCreate, with the same failure if it is missing.
            val initArgs =
                (
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                        intent.getParcelableExtra(".init.args", CommentsForNoteInitArgs::class.java)
                    } else {
                        @Suppress("DEPRECATION")
                        intent.getParcelableExtra<Parcelable>(".init.args") as? CommentsForNoteInitArgs
                    }
                ) ?: throw IllegalStateException("initArgs should not be null")
            writeView.setMentionsListeners(
                session.userId,
                initArgs.remoteNoteOwnerId,
                { user ->
                    currentUser = user
                    val permittedUserIdentity =
                        PermittedUserIdentity(
                            remoteUserId = user.getData(),
                            localDealId = initArgs.localDealId,
                            localLeadId = initArgs.localLeadId,
                            localPersonId = initArgs.localPersonId,
                            localOrganizationId = initArgs.localOrganizationId
                        )
                    viewModel.checkMentionPermission(permittedUserIdentity)
                },
                { query ->
                    lifecycleScope.launchWithDefaultHandler {
                        binding.mentionUsers.loadUsers(usersSearchUtil, query.trim()) { count ->
                            if (count == 0) {
                                binding.mentionUsers.hide()
                                binding.writeView.resetMentionsState()
                            }
                        }
                        mentionQuery = query
                    }
                },
                binding.mentionUsers
            )
        }
    }

    /**
     * Returns to add mode: a back arrow, a title from the last known count (0 if none yet), an
     * emptied editor, and a null context so the next submit creates a new comment.
     */
    private fun resetCommentEditor(noteId: Long) {
        binding.apply {
            toolbar.apply {
                setNavigationIcon(IconsR.drawable.cp_ic_arrow_back)
                updateTitle(viewModel.commentsCount.value ?: 0)
                setNavigationOnClickListener {
                    // Back is dispatched first and the keyboard is hidden afterwards.
                    onBackPressedDispatcher.onBackPressed()
                    hideKeyboard()
                }
            }
            writeView.clearCommentText()
            writeView.setCommentContext(null) {
                onCommentSubmitted(noteId, it)
            }
        }
    }

    /**
     * Turning touch focus off lets clearFocus actually drop focus, so the keyboard does not open
     * on start; it is turned back on so a tap can still focus the editor.
     */
    private fun resetCommentFocus() {
        binding.writeView.apply {
            isFocusableInTouchMode = false
            clearFocus()
            isFocusableInTouchMode = true
        }
    }

    private fun scrollToHighlightedComment() {
        binding.commentsList.apply {
            // Posted so that it runs after the list has laid out the new items.
            post {
                commentsAdapter.snapshot().forEachIndexed { index, item ->
                    if (item !is CommentUiModel) return@forEachIndexed
                    // For example, with the snapshot [A, B, C] and highlightedCommentId equal to
                    // C's id, index 2 lies in 0..2 when itemCount is 3, so the list scrolls to
                    // position 2.
                    if (item.id == highlightedCommentId && index in 0..(commentsAdapter.itemCount - 1)) {
                        binding.commentsList.smoothScrollToPosition(index)
                    }
                }
            }
        }
    }

    /**
     * The analytics args are read from the intent on every count emission; if the extra is
     * missing, the exception is thrown from the count observer.
     */
    private fun trackCommentsCount(it: Int) {
        val analyticsArgs =
            (
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    intent.getParcelableExtra(".analytics.args", CommentForNoteAnalyticsArgs::class.java)
                } else {
                    @Suppress("DEPRECATION")
                    intent.getParcelableExtra<Parcelable>(".analytics.args") as? CommentForNoteAnalyticsArgs
                }
            ) ?: throw IllegalStateException("analyticsArgs should not be null")
        viewModel.logCommentsCount(analyticsArgs, it)
    }

    private fun setCommentsEnabled(isEnabled: Boolean) {
        // Only items already loaded in the snapshot are touched, and they are changed in place, so
        // a full notify is needed.
        commentsAdapter.snapshot().items.forEach { if (it is CommentUiModel) it.isMenuEnabled = isEnabled }
        commentsAdapter.notifyDataSetChanged()
    }

    /**
     * Hides all three content views. The loading indicator is not set here.
     */
    private fun showLoadingState() {
        binding.apply {
            commentsEmptyText.hide()
            commentsList.hide()
            commentsErrorView.hide()
        }
    }

    /**
     * A count of 3 gives the plural title formatted with 3; 0 or less gives the plain posted
     * title.
     */
    private fun updateTitle(commentsCount: Int) {
        if (commentsCount > 0) {
            val title =
                resources.getQuantityString(StringsR.plurals.crm_notes_comments_title, commentsCount, commentsCount)
            binding.toolbar.setTitle(title)
        } else {
            binding.toolbar.setTitle(StringsR.string.crm_notes_comments_title_posted)
        }
    }

    private fun handleCommentsReloadResult(
        noteId: Long,
        it: OperationResult,
    ) {
        // Success needs no action; failure replaces the list with the error view.
        it.handle(successHandler = {}, errorHandler = { showErrorState(noteId) })
    }

    private fun showDeleteConfirmation(
        noteId: Long,
        comment: CommentUiModel,
    ) {
        // Yes shows the progress bar and requests the delete; Cancel has no listener and just
        // closes the dialog.
        AlertDialogBuilder(this)
            .setMessage(StringsR.string.crm_common_do_you_want_to_remove)
            .setPositiveButton(
                StringsR.string.crm_common_yes,
                { _, _ ->
                    binding.commentsProgress.show()
                    viewModel.deleteComment(noteId, comment)
                }
            )
            .setNegativeButton(StringsR.string.crm_common_cancel, null)
            .show()
    }

    /**
     * Hides the offline banner and enables the comment menus again.
     */
    override fun onNetworkConnected() {
        binding.retryView.hide()
        setCommentsEnabled(true)
    }

    /**
     * Shows the offline banner and disables the menus of the loaded comments.
     */
    override fun onNetworkDisconnected() {
        binding.retryView.show()
        setCommentsEnabled(false)
    }

    private fun handleLoadStates(states: CombinedLoadStates) {
        // hasData is taken from the adapter's current item count, not from the states.
        val hasData = commentsAdapter.itemCount > 0
        // NotLoading shows the list if there are items and the empty text if not. Loading with no
        // items clears the screen, and Loading with items keeps the current view. Error shows the
        // empty text, not the error view; for example, a failed refresh with 0 items ends with
        // only the empty text visible.
        when (states.refresh) {
            is LoadState.NotLoading -> if (hasData) {
                showListContent()
            } else {
                showEmptyState()
            }
            is LoadState.Loading -> if (!hasData) showLoadingState()
            else -> showEmptyState()
        }

        val appendState = states.append
        // A failed page append shows an indefinite snackbar whose retry calls adapter.retry,
        // except while a full refresh is in progress.
        if (appendState is LoadState.Error && states.refresh != LoadState.Loading) {
            showSnackbar(StringsR.string.generic_error, Snackbar.LENGTH_INDEFINITE) { commentsAdapter.retry() }
        }
    }

    private fun scrollListToTop() {
        // Scrolls only when the list has child views, so an empty list is left alone.
        if (binding.commentsList.childCount > 0) {
            binding.commentsList.scrollToPosition(0)
        }
    }

    private fun showListContent() {
        binding.apply {
            commentsEmptyText.hide()
            commentsList.show()
            commentsErrorView.hide()
        }
        // Runs on every NotLoading state with data, so the list scrolls to the highlighted comment
        // again after each reload.
        scrollToHighlightedComment()
    }

    private fun showLoadError() {
        showSnackbar(StringsR.string.crm_notes_comments_save_failed)
    }

    private fun onCommentsFailure() {
        binding.commentsProgress.hide()
        showSnackbar(StringsR.string.data_sync_failed)
    }

    private fun onCommentsSuccess() {
        binding.commentsProgress.hide()
        showSnackbar(StringsR.string.data_sync_synced_success)
    }

    private fun showSendErrorSnackbar() {
        showSnackbar(StringsR.string.crm_notes_comments_send_failed)
    }

    /**
     * An indefinite snackbar with a dismiss action; Material's snackbar text view is allowed three
     * lines so the longer message fits.
     */
    private fun showMentionPermissionSnackbar() {
        val snackbar =
            Snackbar.make(
                binding.snackbarContainer,
                StringsR.string.crm_notes_comments_mention_no_access,
                Snackbar.LENGTH_INDEFINITE
            )
        snackbar.setAction(StringsR.string.crm_common_dismiss) { snackbar.dismiss() }
        snackbar.view.findViewById<TextView>(MaterialR.id.snackbar_text).maxLines = 3
        snackbar.show()
    }

    /**
     * Shows a short snackbar unless another length is given, and adds the retry action only when
     * one is supplied.
     */
    private fun showSnackbar(
        messageRes: Int,
        length: Int = Snackbar.LENGTH_SHORT,
        retryAction: (() -> Unit)? = null
    ) {
        val snackbar = Snackbar.make(binding.snackbarContainer, messageRes, length)
        if (retryAction != null) {
            snackbar.setAction(StringsR.string.more_retry) { retryAction() }
        }
        snackbar.show()
    }
}
