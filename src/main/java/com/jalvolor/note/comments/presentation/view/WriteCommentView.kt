/*
 * Comment input bar that sends typed text as an add-or-update model and lets the writer @-mention
 * users. The host sets the send callback and comment id with setCommentContext, the search source
 * with setDependencies, and the mention callbacks with setMentionsListeners. The lateinit search
 * source must be set before the users list first opens. An @ query or the mention button opens the
 * list and starts a users load. Picking a user hands it to the host's permission check. The host
 * reports back through onUserMentionResult, which rewrites the text with a styled mention and
 * moves the cursor past it.
 */
package com.jalvolor.note.comments.presentation.view

import android.content.Context
import android.text.Spanned
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.widget.LinearLayout
import app.mentions.MentionPermission
import app.mentions.MentionUser
import app.resources3.ResourceIds
import app.theme.ColorRes
import app.theme.resolveIntAttr
import com.jalvolor.base.presentation.view.note.NoteEditView
import com.jalvolor.base.presentation.view.note.mention.DefaultMentionStyleProvider
import com.jalvolor.base.presentation.view.note.mention.MentionQueryWatcher
import com.jalvolor.base.presentation.view.note.mention.MentionUsersLimitedView as MentionUsersFullView
import com.jalvolor.base.presentation.view.note.mention.MentionedTextBuilder
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.models.User
import com.jalvolor.utils.NoteFormatter
import com.jalvolor.utils.UserSearchSource
import databinding.WriteCommentBinding
import com.jalvolor.uikit.util.setGone as hide
import com.jalvolor.uikit.util.setVisibleOrGone as setVisible
import com.jalvolor.uikit.util.setVisible as show
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import com.jalvolor.R
import snackbar.SnackBarManager
import ui.comment.AddOrUpdateCommentUIModel as AddOrUpdateCommentUiModel
import ui.util.addAfterTextChangedListener

class WriteCommentView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val binding: WriteCommentBinding

    /**
     * Copied into every sent comment model; set by setCommentContext and null until then.
     */
    private var commentId: String? = null
    private var commentListener: ((comment: AddOrUpdateCommentUiModel) -> Unit)? = null

    private lateinit var usersSearchUtil: UserSearchSource
    private lateinit var noteFormatterUtils: NoteFormatter

    /**
     * Lets the mention button toggle the users list; the show and hide helpers keep it in step
     * with the list.
     */
    private var isMentionsShown: Boolean = false
    /**
     * Set by setMentionsListeners; buildMentionText dereferences it with !!, so a mention result
     * before that call throws.
     */
    private var currentUserId: Long? = null
    /**
     * Scope of the latest users load; cancelled when the list reopens or the view is detached.
     */
    private var mentionsLoadScope: CoroutineScope? = null


    init {
        LayoutInflater.from(context).inflate(R.layout.write_comment, this, true)
        binding = WriteCommentBinding.bind(this)

        binding.commentEditText.enableEditing()

        binding.commentEditText.addAfterTextChangedListener { textInput: String ->
            // Tint the send button by whether there is text, and show it only when there is
            val colorRes = if (textInput.isEmpty()) ColorRes.iconDisabled else ColorRes.iconActive
            binding.sendButton.setColorFilter(context.resolveIntAttr(colorRes))
            binding.sendButton.setVisible(textInput.isNotEmpty())
        }

        binding.sendButton.setOnClickListener {
            // The listener gets the trimmed text with the current commentId, and the field is
            // cleared afterwards so the next comment starts empty.
            val comment = AddOrUpdateCommentUiModel(commentId, binding.commentEditText.text?.trim() as Spanned)
            commentListener?.invoke(comment)
            binding.commentEditText.text = null
        }
    }

    /**
     * Cancels any running users load so it cannot update the list after the view leaves the
     * window.
     */
    override fun onDetachedFromWindow() {
        mentionsLoadScope?.cancel()
        mentionsLoadScope = null
        super.onDetachedFromWindow()
    }

    fun getCommentEditText(): NoteEditView {
        return binding.commentEditText
    }

    fun clearCommentText(){
        binding.commentEditText.setText("")
    }

    fun setCommentText(commentText: Spanned){
        binding.commentEditText.setText(commentText)
        // Puts the cursor at the end of the new text; for a 12-character comment it lands at index
        // 12.
        binding.commentEditText.setSelection(commentText.length)
    }

    fun setCommentContext(commentId: String?, listener: (comment: AddOrUpdateCommentUiModel) -> Unit) {
        this.commentId = commentId
        commentListener = listener
    }

    fun setDependencies(
        usersSearchUtil: UserSearchSource,
        noteFormatterUtils: NoteFormatter
    ) {
        this.usersSearchUtil = usersSearchUtil
        this.noteFormatterUtils = noteFormatterUtils
    }

    fun setMentionsListeners(
        currentUserId: Long,
        noteOwnerId: Long?,
        checkPermissionListener: (User) -> Unit,
        searchQueryListener: (String) -> Unit,
        mentionsUserView: MentionUsersFullView
    ) {
        this.currentUserId = currentUserId

        // The button toggles the users list using the ids and callbacks captured here.
        binding.mentionButton.setOnClickListener {
            onMentionsButtonClicked(
                currentUserId,
                noteOwnerId,
                checkPermissionListener,
                mentionsUserView
            )
        }

        // Watcher callbacks, in order: open the list for a mention query, hide it on dismissal,
        // forward each query change to the host, and ignore a fourth event.
        val mentionsWatcher = MentionQueryWatcher(
            {
                onUsersSearchRequested(
                    currentUserId,
                    noteOwnerId,
                    checkPermissionListener,
                    mentionsUserView
                )
            },
            { onMentionsDismissed(mentionsUserView) },
            { query -> onSearchQueryChanged(searchQueryListener, query) },
            { ignoreEvent() }
        )

        binding.commentEditText.addTextChangedListener(mentionsWatcher)
    }

    fun resetMentionsState() {
        // Only clears the flag; the list view itself is not hidden here, so the next button press
        // opens it again.
        isMentionsShown = false
    }

    fun onUserMentionResult(
        user: User,
        result: MentionPermission,
        mentionSearchQuery: String,
        showUserHasNotPermissionWarning: () -> Unit
    ) {
        // cursorPosition is read before the text is rewritten and is the base for the final
        // cursor; selectionEndIndex falls back to it when the raw text is null.
        val cursorPosition = binding.commentEditText.getTextSelectionEnd()
        val selectionEndIndex = binding.commentEditText.getNativeText()?.length ?: cursorPosition

        // On error the text is left unchanged, a generic error is shown, and the cursor goes to
        // the end of the text.
        if (result == MentionPermission.ERROR) {
            SnackBarManager.showSnackBar(ResourceIds.genericError)
            binding.commentEditText.setTextSelection(selectionEndIndex)
        } else {
            // Any result other than ERROR still inserts the mention, but only PERMITTED marks the
            // user as permitted; otherwise the host's warning runs first.
            val showPermissions = result == MentionPermission.PERMITTED

            if (!showPermissions) {
                showUserHasNotPermissionWarning.invoke()
            }

            val mentionText = buildMentionText(user, showPermissions, mentionSearchQuery)
            binding.commentEditText.setText(mentionText)
            binding.commentEditText.append(" ")

            // The extra 1 counts the space appended above.
            moveCursorAfterMention(user, cursorPosition + 1)
        }
    }

    private fun onMentionsButtonClicked(
        currentUserId: Long,
        noteOwnerId: Long?,
        checkPermissionListener: (User) -> Unit,
        mentionsUserView: MentionUsersFullView
    ) {
        // Opening also inserts an @ at the cursor; hiding leaves the text alone. Usage is recorded
        // on every press.
        if (!isMentionsShown) {
            showMentionsView(usersSearchUtil, currentUserId, noteOwnerId, checkPermissionListener, mentionsUserView)
            insertMentionTrigger()
        } else {
            hideMentionsView(mentionsUserView)
        }

        featureusage.FeatureUsagePreferences.recordFeatureUsage(context,
            featureusage.FeatureUsagePreferences.Feature.MENTIONS_FOR_COMMENTS)
    }

    private fun onUsersSearchRequested(
        currentUserId: Long,
        noteOwnerId: Long?,
        checkPermissionListener: (User) -> Unit,
        mentionsUserView: MentionUsersFullView
    ) {
        showMentionsView(usersSearchUtil, currentUserId, noteOwnerId, checkPermissionListener, mentionsUserView)
    }

    private fun onMentionsDismissed(mentionsUserView: MentionUsersFullView) {
        hideMentionsView(mentionsUserView)
    }

    private fun onSearchQueryChanged(
        searchQueryListener: (String) -> Unit,
        query: String
    ) {
        searchQueryListener.invoke(query)
    }

    private fun ignoreEvent() {
        // Nothing to do when the mentions are displayed
    }

    /**
     * Steps back one position when the target is past the end; a second out-of-range error is not
     * caught.
     */
    private fun setSelectionSafely(cursorPositionEnd: Int) {
        try {
            binding.commentEditText.setTextSelection(cursorPositionEnd)
        } catch (e: IndexOutOfBoundsException) {
            binding.commentEditText.setTextSelection(cursorPositionEnd - 1)
        }
    }

    private fun removeMentionQuery(mentionSearchQuery: String) {
        val editable = binding.commentEditText.getNativeText()

        if (editable != null) {
            // Escaping makes characters such as . or * in the query match literally.
            val regex = Regex("@" + Regex.escape(mentionSearchQuery))

            // - Only identify mentions that occur before the cursor in the current text. This avoids
            // interference with potential equal sequences that occur after the cursor
            val cursor = binding.commentEditText.selectionStart
            val textBeforeCursor = editable.toString().substring(0, cursor)

            // - Take the last match before the cursor, the one being typed
            val firstMatch = regex.findAll(textBeforeCursor).lastOrNull()

            firstMatch?.let { matchResult ->
                val indexOfStartOfOccurrence = matchResult.range.first
                val indexOfEndOfOccurrence = matchResult.range.last

                editable.delete(indexOfStartOfOccurrence, indexOfEndOfOccurrence + 1 /* Exclusive index */)
            }
        }
    }

    private fun moveCursorAfterMention(user: User, defaultCursorPosition: Int) {
        // Example: cursor 10 gives defaultCursorPosition 11, and the name "Ann" adds 3 + 1, so the
        // target is 15.
        val cursorPositionEnd = defaultCursorPosition + (user.getName()?.length ?: 0) + 1

        try {
            binding.commentEditText.setTextSelection(cursorPositionEnd)
        } catch (e: IndexOutOfBoundsException) {
            // it may happen that the cursor position is out of max length because of the difference between the original
            // mention query and the user full name (which is the text that is actually injected in the text selection)
            setSelectionSafely(cursorPositionEnd - 1)
        }
    }

    private fun getMentionIndex(): Int {
        val rawText = binding.commentEditText.getNativeText().toString()
        val cursorPosition = binding.commentEditText.selectionStart
        val textUntilCursor = rawText.substring(0, cursorPosition)
        return textUntilCursor.lastIndexOf("@", cursorPosition)
    }

    private fun buildMentionText(
        user: User,
        isPermittedUser: Boolean,
        mentionSearchQuery: String
    ): Spanned {
        // The @ index is read before removeMentionQuery deletes the query, so it marks where the
        // removed query began; the builder gets it together with the text left after removal.
        val mentionIndex: Int = getMentionIndex()
        removeMentionQuery(mentionSearchQuery)
        val mentionUser = MentionUser(currentUserId!!, user, isPermittedUser)
        val commentTextSpanned = binding.commentEditText.getTextAsSpanned()
        val mentionStyleProvider = DefaultMentionStyleProvider()
        val mentionResult = MentionedTextBuilder(
            commentTextSpanned,
            mentionUser,
            mentionIndex,
            mentionStyleProvider
        ).buildMentionedText(context)

        Log.d("Mentions", "Mention Result $mentionResult")

        return mentionResult
    }

    private fun onUserSelected(
        checkPermissionListener: (User) -> Unit,
        mentionsUserView: MentionUsersFullView,
        user: User
    ) {
        // Users with a null id are ignored: the list stays open and no permission check runs.
        if (user.data != null) {
            checkPermissionListener.invoke(user)
            hideMentionsView(mentionsUserView)
        }
    }

    private fun showMentionsView(
        usersSearchUtil: UserSearchSource,
        currentUserId: Long,
        noteOwnerId: Long?,
        checkPermissionListener: (User) -> Unit,
        mentionsUserView: MentionUsersFullView
    ) {
        mentionsUserView.setupAdapter(
            currentUserId,
            noteOwnerId
        ) { user: User ->
            onUserSelected(
                checkPermissionListener,
                mentionsUserView,
                user
            )
        }
        mentionsUserView.show()
        isMentionsShown = true

        // Cancelling the previous scope leaves only the latest load running; each opening gets a
        // fresh main-dispatcher scope that onDetachedFromWindow can cancel.
        mentionsLoadScope?.cancel()
        val loadScope = CoroutineScope(Dispatchers.Main)
        mentionsLoadScope = loadScope
        loadScope.launchWithDefaultHandler {
            mentionsUserView.loadUsers(usersSearchUtil) {}
        }
    }

    private fun hideMentionsView(mentionsUserView: MentionUsersFullView) {
        mentionsUserView.hide()
        isMentionsShown = false
    }

    private fun insertMentionTrigger() {
        // Does nothing when the raw text is null; otherwise inserts @ at the selection start.
        val editable = binding.commentEditText.getNativeText() ?: return
        val cursorPosition = binding.commentEditText.getTextSelectionStart()
        editable.insert(cursorPosition, "@")
    }
}
