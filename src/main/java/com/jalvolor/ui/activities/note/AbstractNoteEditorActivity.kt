package com.jalvolor.ui.activities.note

import analytics.CommentsAnalyticsArgs
import app.analytics.NoteAnalyticsArgs
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Parcelable
import android.text.Spanned
import android.util.DisplayMetrics
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.Menu
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import app.session.SessionDependencies
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.snackbar.Snackbar
import com.jalvolor.R
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.base.presentation.view.note.mention.MentionColorHelper
import com.jalvolor.base.presentation.view.note.mention.MentionQueryWatcher
import com.jalvolor.base.presentation.view.note.mention.MentionSpanBuilder
import com.jalvolor.common.database.JalvolorTransactionManager
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.common.util.launchOnContext
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.commonfeatures.notewarningbanner.NoteWarningBanner
import com.jalvolor.commonfeatures.notewarningbanner.NoteWarningBannerViewModel
import com.jalvolor.models.Note
import com.jalvolor.models.NoteMetaInfo
import com.jalvolor.models.User
import com.jalvolor.note.comments.api.usecase.GetSummaryCommentsForNoteUseCase
import com.jalvolor.util.CameraUtil
import com.jalvolor.util.ImageTextRecognizer
import com.jalvolor.util.KeyboardVisibilityObserver
import com.jalvolor.util.LocaleHelper
import com.jalvolor.util.TextHelper
import com.jalvolor.utils.NoteFormatterUtils
import com.jalvolor.utils.UserActivation
import com.jalvolor.utils.UsersSearchUtil
import com.jalvolor.utils.coroutines.CoroutineContextProvider
import app.ui.binding.NoteDetailBinding
import errors.FullScreenError
import extensions.hide
import extensions.invisible
import extensions.show
import features.FeatureHighlight
import keyboard.KeyboardUtil
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.ExceptionLogger
import mentions.MentionAccessRequest
import mentions.MentionAccessResult
import app.mentions.MentionUser
import navargs.LeadDetailArgs
import navargs.NoteCommentsArgs
import navargs.PersonDetailArgs
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.provider
import snackbar.SnackBarHelper
import textstats.TextStats
import theme.NoteEditorTheme
import tooltip.Tooltip
import uikit.resolveIntAttr
import java.lang.ref.WeakReference

/**
 * Base screen for editing an HTML note with mentions, comments and image-to-text.
 */
abstract class AbstractNoteEditorActivity<PRESENTER : BaseNotePresenter<*, *>> : BaseAuthedActivity(), NoteView2 {

    private val noteFormatterUtils: NoteFormatterUtils by instance()
    private val summaryCommentsUseCase: GetSummaryCommentsForNoteUseCase by instance()
    private val usersSearchUtil: UsersSearchUtil by instance()
    private val mentionColorHelper: MentionColorHelper by instance()
    private val userActivation: UserActivation by instance()
    private val contextProvider: CoroutineContextProvider by instance()
    private val transactionManager: JalvolorTransactionManager by instance()
    private val cameraUtil: CameraUtil by instance()
    private val localeHelper: LocaleHelper by instance()

    // check if mention panel is opened or closed
    private var mentionsVisible = false

    // tooltip ref
    private var imageToTextTooltip: Tooltip? = null

    lateinit var binding: NoteDetailBinding
    protected lateinit var presenter: PRESENTER
    private var mentionQuery: String = ""
    private lateinit var noteMetaInfoData: NoteMetaInfo

    private val selfRef = WeakReference(this)
    private val coroutineExceptionHandler = CoroutineExceptionHandler { _, exception ->
        ExceptionLogger.log(exception)
    }

    private val cameraLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        cameraUtil.onActivityResult(result.resultCode)
    }

    val warningBannerViewModel: NoteWarningBannerViewModel by lazy {
        ViewModelProvider(this, di.direct.instance<KodeinViewModelFactory>())
            .get(NoteWarningBannerViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = NoteDetailBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.rootView)

        presenter = createPresenter(
            session,
            savedInstanceState,
            transactionManager
        )
        setSupportActionBar(binding.toolbar)

        lockPortraitOrientation()
        setupNoteTapListener()
        setupRefreshButton()
    }

    override fun onResume() {
        super.onResume()
        // Shown on every resume and hidden at the end of onLoaded, on success and error alike.
        binding.progress.show()
        (presenter as HtmlEditorPresenter<*, NoteEditorView>).attach(this as NoteEditorView)

        // listen for snapshot saved event
        cameraUtil.addListener(this, object : CameraUtil.CameraListener {
            override fun onSnapshotSaved(snapshot: Uri, snapshotFileName: String?): Boolean {
                binding.progress.show()
                // logic for camera content processing
                recognizeTextFromImage(snapshot)
                return true
            }
        })
    }

    override fun diModule(): DI.Builder.() -> Unit = {
        bind<NoteWarningBannerViewModel>(tag = NoteWarningBannerViewModel::class.java.simpleName) with provider {
            // The provider reads noteMetaInfoData when the binding is resolved; resolving it
            // before onLoaded sets the field throws UninitializedPropertyAccessException.
            NoteWarningBannerViewModel(di, noteMetaInfoData)
        }
    }

    private fun setupRefreshButton() {
        binding.saveButton.setOnClickListener {
            onRefreshClicked()
        }
    }

    private fun onRefreshClicked() {
        // get note from intent
        val noteId = intent?.extras?.getLong("EXTRA_REMOTE_NOTE_ID")

        noteId?.let {
            binding.progress.show()
            presenter.reloadNote(it)
        }
    }

    private fun lockPortraitOrientation() {
        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun setupNoteTapListener() {
        val detector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                // A single tap opens the keyboard only when the editor already has focus.
                if (binding.noteEditView.hasEditorFocus()) {
                    showKeyboard()
                }
                return true
            }
        })
        binding.noteEditView.setOnTouchListener { view, event ->
            view?.performClick()
            // performClick keeps click accessibility events; the detector's result decides whether
            // the touch is consumed.
            detector.onTouchEvent(event)
        }
    }

    private fun setupNoteWarningBanner() {
        binding.warningBannerView.setContent {
            NoteEditorTheme(themeSettings.isDarkTheme) {
                NoteWarningBanner(warningBannerViewModel)
            }
        }
    }

    protected abstract fun createPresenter(
        session: SessionDependencies,
        savedState: Bundle?,
        transactionManager: JalvolorTransactionManager
    ): PRESENTER

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // tint back icon with primary color
        val icon = ContextCompat.getDrawable(this, R.drawable.ic_back)
        val color = resolveIntAttr(R.attr.colorPrimary)

        icon?.setTint(color)
        binding.toolbar.navigationIcon = icon

        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.release()
    }

    override fun onPause() {
        super.onPause()
        // attach in onResume pairs with release here; onDestroy releases again.
        presenter.release()
        imageToTextTooltip?.dismiss()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The current editor text is pushed to the presenter first, so the saved state holds
        // unsaved edits.
        presenter.updateContent(getNoteHtml())
        presenter.onSaveState(outState)
    }

    fun getNoteHtml(): String {
        val spanned = binding.noteEditView.textAsSpanned
        return noteFormatterUtils.toPlainText(spanned)
    }

    fun getNoteText(): Spanned {
        return binding.noteEditView.textAsSpanned
    }

    fun getToolbar(): MaterialToolbar {
        return binding.toolbar
    }

    override fun showMetaInfo(metaInfoText: String) {
        binding.metaInfoView.metaInfoText.text = metaInfoText
        binding.metaInfoView.root.show()
    }

    override fun onLoaded(htmlContent: Note?) {
        lifecycleScope.launchOnContext(Dispatchers.Main) {
            if (htmlContent != null) {
                if (htmlContent.isAvailable == false) {
                    showFullScreenError()
                } else {
                    binding.noteErrorView.hide()
                    // Must be set before setupNoteWarningBanner, loadCommentsSummary,
                    // setupMentions and addMention, which all read this lateinit field.
                    noteMetaInfoData = htmlContent.metaInfo
                    showContent(htmlContent)
                    setupMetaInfo(htmlContent)
                    setupNoteWarningBanner()
                    // The comments summary and auto-opening run only when canShowComments()
                    // returns false.
                    if (!canShowComments()) {
                        lifecycleScope.launchWithDefaultHandler {
                            val commentRemoteId =
                                intent?.getStringExtra("com.jalvolor.ui.activities.note.NoteUpdateActivity.ARG_NOTE_COMMENT_REMOTE_ID")
                            loadCommentsSummary(htmlContent, commentRemoteId)

                            // open comments for the given remote id only once
                            if (!commentRemoteId.isNullOrEmpty()) {
                                // Blanking the extra means a later onLoaded, such as after a
                                // reload from the save button, skips this block and does not
                                // reopen the comment screen.
                                intent?.putExtra(
                                    "com.jalvolor.ui.activities.note.NoteUpdateActivity.ARG_NOTE_COMMENT_REMOTE_ID",
                                    ""
                                )

                                // The typed getParcelableExtra overload exists only from Android
                                // 13; older versions use the untyped call and a cast. A missing or
                                // wrong-typed extra throws IllegalStateException inside this
                                // coroutine.
                                val analyticsArgs = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                                    intent.getParcelableExtra(".analytics.args", NoteAnalyticsArgs::class.java)
                                } else {
                                    @Suppress("DEPRECATION")
                                    intent.getParcelableExtra<Parcelable>(".analytics.args") as? NoteAnalyticsArgs
                                }) ?: error("analyticsArgs should not be null")
                                openComments(htmlContent, commentRemoteId, analyticsArgs.context)
                            }
                        }
                    }
                    binding.composeView.hide()
                    binding.screenContent.show()
                    setupMentions()
                    setupImageToTextButton()
                }
            } else {
                showFullScreenError()
            }
            // Runs in every branch, so the progress bar shown in onResume or by a reload is always
            // hidden.
            binding.progress.hide()
        }
    }

    private fun showContent(htmlContent: Note) {
        htmlContent.text?.let { text ->
            val spanned = noteFormatterUtils.fromHtml(this, text).spanned
            binding.noteEditView.setText(spanned.trim())
            // The initial hash is taken after the trim and the appended space, so it matches
            // exactly what the editor shows.
            binding.noteEditView.append(" ")
        }
        presenter.setInitialHash(binding.noteEditView.noteHashCode)
        setupKeyboardListener(htmlContent)
        // An empty note opens the keyboard right away.
        if (TextHelper.isEmpty(htmlContent.text)) {
            showKeyboard()
        }
    }

    private fun setupMetaInfo(htmlContent: Note) {
        loadMetaInfo(htmlContent)
        setupRelatedRecord(htmlContent)
    }

    private fun loadMetaInfo(htmlContent: Note) {
        val metaInfo = htmlContent.metaInfo
        val addTime = metaInfo.addTime
        val creator = metaInfo.creator
        if (addTime != null) {
            presenter.formatMetaInfo(addTime, creator, localeHelper)
        }
    }

    // shows the first linked record: deal, lead, person or organization
    private fun setupRelatedRecord(htmlContent: Note) {
        // Destructuring takes component1..4 of NoteMetaInfo, so it depends on its declared order
        // being deal, lead, person, organization.
        val (deal, lead, person, organization) = htmlContent.metaInfo
        var isRecordShown = false

        if (deal?.id != null) {
            binding.metaInfoView.recordName.text = deal.name
            binding.metaInfoView.recordName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_deal, 0, 0, 0)
            binding.metaInfoView.root.setOnClickListener {
                navigator.openDeal(this, deal.id!!, "note")
            }
            isRecordShown = true
        }
        // Priority is deal, then lead, then person, then organization; only the first record with
        // an id is shown and gets the click handler.
        if (lead?.id != null && !isRecordShown) {
            binding.metaInfoView.recordName.text = lead.title
            binding.metaInfoView.recordName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lead, 0, 0, 0)
            binding.metaInfoView.root.setOnClickListener {
                lead.id?.let { leadId ->
                    navigator.openLead(this, LeadDetailArgs(leadId, lead.isArchived ?: false, "note"))
                }
            }
            isRecordShown = true
        }
        if (person?.id != null && !isRecordShown) {
            binding.metaInfoView.recordName.text = person.name
            binding.metaInfoView.recordName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_person, 0, 0, 0)
            binding.metaInfoView.root.setOnClickListener {
                router.openPerson(PersonDetailArgs(person.id!!, "note", null, null))
            }
            isRecordShown = true
        }
        if (organization?.id != null && !isRecordShown) {
            binding.metaInfoView.recordName.text = organization.name
            binding.metaInfoView.recordName.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_organization, 0, 0, 0)
            binding.metaInfoView.root.setOnClickListener {
                navigator.openOrganization(this, organization.id!!, "note", null, null)
            }
        }
    }

    private fun isLeadNote(htmlContent: Note?): Boolean {
        val analyticsArgs = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(".analytics.args", NoteAnalyticsArgs::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Parcelable>(".analytics.args") as? NoteAnalyticsArgs
        }) ?: error("analyticsArgs should not be null")
        // A note counts as a lead note if the analytics context mentions "lead" or the note is
        // linked to a lead.
        return analyticsArgs.context.contains("lead") || htmlContent?.metaInfo?.lead != null
    }

    private suspend fun loadCommentsSummary(htmlContent: Note, commentRemoteId: String?) {
        // Lead notes never load the summary, so the comment button stays hidden for them.
        // isLeadNote throws if the analytics extra is missing.
        if (!isLeadNote(htmlContent)) {
            noteMetaInfoData.noteId?.let { noteId ->
                lifecycleScope.launchWithHandler(coroutineExceptionHandler) {
                    val summary = withContext(contextProvider.io) {
                        summaryCommentsUseCase(noteId, false)
                    }
                    withContext(contextProvider.main) {
                        val count = summary.totalCount
                        // 0 shows the "none" string, 1 to 9 the number itself, and 10 or more the
                        // "many" string; 12 comments show comments_many.
                        binding.commentsCount.text = when {
                            count == 0 -> resources.getString(R.string.comments_none)
                            count > 9 -> resources.getString(R.string.comments_many)
                            else -> count.toString()
                        }

                        if (count == 0) {
                            binding.commentsIcon.setImageResource(R.drawable.ic_comment)
                        } else {
                            binding.commentsIcon.setImageResource(R.drawable.ic_comment_filled)
                        }

                        binding.commentsCount.show()
                        binding.addCommentButton.show()
                        binding.addCommentButton.setOnClickListener {
                            openComments(htmlContent, commentRemoteId, "note")
                            selfRef.get()?.let { activity ->
                                FeatureHighlight.markSeen(activity, FeatureHighlight.Feature.COMMENTS_FOR_NOTES)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun openComments(htmlContent: Note, commentRemoteId: String?, source: String) {
        htmlContent.id?.let { noteId ->
            val metaInfo = htmlContent.metaInfo
            val commentsArgs = NoteCommentsArgs(
                noteId,
                noteMetaInfoData.ownerId,
                metaInfo.deal?.id,
                metaInfo.lead?.id,
                metaInfo.person?.id,
                metaInfo.organization?.id,
                commentRemoteId
            )
            val analyticsArgs = CommentsAnalyticsArgs(noteId, source)
            selfRef.get()?.let { activity ->
                navigator.openPelteLor(activity, commentsArgs, analyticsArgs)
            }
        }
    }

    private fun setupKeyboardListener(htmlContent: Note) {
        // The editor starts unfocused; focus is then driven by the keyboard state below.
        binding.noteEditView.clearEditorFocus()
        KeyboardVisibilityObserver.observe(this, binding.rootView) { state ->
            when (state) {
                // keyboard opened
                1 -> {
                    binding.noteEditView.focusEditor()
                    binding.mentionsToolbar.show()
                    binding.metaInfoView.root.hide()
                    binding.buttonsView.hide()
                    if (!isLeadNote(htmlContent)) {
                        binding.addCommentButton.hide()
                        binding.commentsCount.hide()
                    }
                }
                // keyboard closed
                2 -> {
                    binding.metaInfoView.root.show()
                    // With a hardware keyboard, typing continues after the soft keyboard closes,
                    // so focus is kept.
                    if (KeyboardUtil.isHardwareKeyboardConnected(this)) {
                        binding.noteEditView.focusEditor()
                    } else {
                        binding.noteEditView.clearEditorFocus()
                    }
                    binding.mentionUsersView.hide()
                    binding.mentionsToolbar.invisible()
                    binding.buttonsView.show()
                    if (!isLeadNote(htmlContent)) {
                        // The comment controls return after 150 ms; canShowComments() is checked
                        // when the delay ends, not when the keyboard closes.
                        Handler().postDelayed({
                            if (!canShowComments()) {
                                binding.addCommentButton.show()
                                binding.commentsCount.show()
                                binding.metaInfoView.root.show()
                            }
                        }, 150L)
                    }
                }
            }
        }
    }

    private fun showKeyboard() {
        binding.noteEditView.focusEditor()
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(binding.noteEditView, 0)
    }

    private fun setupMentions() {
        binding.mentionsToolbar.show()
        setupMentionUsersView()
        val mentionQueryWatcher = MentionQueryWatcher(
            {
                showMentionUsers()
            },
            {
                hideMentionUsers()
            },
            { query ->
                onMentionQueryChanged(query)
            },
            {
                // The banner receives the length of getNoteHtml(), which is built with
                // toPlainText, after every text change.
                warningBannerViewModel.onNoteLengthChanged(getNoteHtml().length)
            }
        )

        binding.noteEditView.addTextChangedListener(mentionQueryWatcher)
    }

    private fun setupMentionUsersView() {
        binding.mentionUsersView.setup(session.currentUserId, noteMetaInfoData.ownerId, createUserSelectedListener())
        binding.mentionsToolbar.setOnClickListener {
            if (!mentionsVisible) {
                showMentionUsers()
                insertMentionSymbol()
            } else {
                hideMentionUsers()
            }
            FeatureHighlight.markSeen(this, FeatureHighlight.Feature.MENTIONS_FOR_NOTES)
        }
    }

    private fun showMentionUsers() {
        binding.mentionUsersView.show()
        CoroutineScope(Dispatchers.Main).launchWithDefaultHandler {
            binding.mentionUsersView.loadUsers(usersSearchUtil) { }
        }
        mentionsVisible = true
        showKeyboard()
    }

    private fun hideMentionUsers() {
        binding.mentionUsersView.hide()
        mentionsVisible = false
    }

    private fun onMentionQueryChanged(searchQuery: String) {
        CoroutineScope(Dispatchers.Main).launchWithDefaultHandler {
            binding.mentionUsersView.loadUsers(usersSearchUtil, searchQuery.trim()) { usersCount ->
                if (usersCount == 0) {
                    // With no matching users, only the flag is cleared, so the next toolbar tap
                    // takes the show branch again.
                    mentionsVisible = false
                }
            }
            // removeMentionQuery later uses this query to find the "@query" to delete.
            mentionQuery = searchQuery
        }
    }

    private fun insertMentionSymbol() {
        if (binding.noteEditView.nativeText != null) {
            // The "@" is inserted at the cursor so MentionQueryWatcher starts a query from it.
            binding.noteEditView.nativeText!!.insert(binding.noteEditView.textSelectionStart, "@")
        }
    }

    private fun createUserSelectedListener(): (User) -> Unit = { user ->
        if (user.id != null) {
            addMention(user)
            binding.mentionUsersView.hide()
            mentionsVisible = false
        }
    }

    private fun addMention(user: User) {
        presenter.checkMentionAccess(
            MentionAccessRequest(
                user.id,
                noteMetaInfoData.deal?.id,
                noteMetaInfoData.lead?.id,
                noteMetaInfoData.person?.id,
                noteMetaInfoData.organization?.id
            ),
            createUserAccessCallback(user)
        )
    }

    private fun createUserAccessCallback(user: User): (MentionAccessResult) -> User = { result ->
        val textSelectionEnd = binding.noteEditView.textSelectionEnd
        val fallbackSelection = binding.noteEditView.nativeText?.length ?: textSelectionEnd
        if (result != MentionAccessResult.ERROR) {
            val isPermittedUser = result == MentionAccessResult.PERMITTED
            binding.noteEditView.setText(buildMentionText(user, isPermittedUser))
            binding.noteEditView.append(" ")
            showNoAccessWarningIfNeeded(isPermittedUser)
            // The selection end was read before setText replaced the whole text. The +1 here, the
            // name length and the extra +1 below place the cursor after the mention and its space.
            // For end 10 and name "Ann": 10+1+3 = 14, then 15 is tried, then 14, then 13.
            moveCursorAfterMention(user, textSelectionEnd + 1)
        } else {
            SnackBarHelper.showSnackBar(R.string.mention_check_error)
            binding.noteEditView.setTextSelection(fallbackSelection)
        }
        user
    }

    private fun showNoAccessWarningIfNeeded(isPermittedUser: Boolean) {
        if (!isPermittedUser) {
            showNoAccessSnackbar()
        }
    }

    private fun showNoAccessSnackbar() {
        // LENGTH_INDEFINITE keeps the warning until the action is tapped or another snackbar
        // replaces it.
        val snackbar = Snackbar.make(binding.noteEditView, R.string.mention_user_no_access, Snackbar.LENGTH_INDEFINITE)
        snackbar.setAction(R.string.mention_user_no_access_action) { snackbar.dismiss() }
        // The no-access text is long, so up to three lines are allowed instead of the default.
        snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).maxLines = 3
        snackbar.show()
    }

    private fun buildMentionText(user: User, isPermittedUser: Boolean): Spanned {
        // Must run before removeMentionQuery, which deletes the "@query" and shifts the text. It
        // returns -1 when no "@" precedes the cursor.
        val mentionStart = findMentionStart()
        removeMentionQuery()
        val mentionUser = MentionUser(session.currentUserId, user, isPermittedUser)
        return MentionSpanBuilder(binding.noteEditView.textAsSpanned, mentionUser, mentionStart, mentionColorHelper)
            .build(this)
    }

    private fun findMentionStart(): Int {
        val text = binding.noteEditView.nativeText.toString()
        val selectionStart = binding.noteEditView.selectionStart
        val textBeforeCursor = text.substring(0, selectionStart)
        // The search covers only text before the cursor, so the nearest "@" wins: "hi @an" with
        // cursor 6 gives 3.
        return textBeforeCursor.lastIndexOf("@", selectionStart)
    }

    // removes the typed "@query" before the cursor
    private fun removeMentionQuery() {
        if (binding.noteEditView.nativeText != null) {
            // escape keeps characters in the typed query literal, so a query like "a.b" matches
            // only itself.
            val regex = Regex("@" + Regex.escape(mentionQuery))
            val selectionStart = binding.noteEditView.selectionStart
            val textBeforeCursor = binding.noteEditView.nativeText.toString().substring(0, selectionStart)
            // Only the occurrence closest to the cursor is removed, not earlier mentions with the
            // same text.
            val result = regex.findAll(textBeforeCursor).lastOrNull()
            if (result != null) {
                // IntRange.last is inclusive while delete takes an exclusive end, hence +1.
                binding.noteEditView.nativeText!!.delete(result.range.first, result.range.last + 1)
            }
        }
    }

    private fun moveCursorAfterMention(user: User, defaultSelectionEnd: Int) {
        val selection = defaultSelectionEnd + (user.name?.length ?: 0)
        try {
            binding.noteEditView.setTextSelection(selection + 1)
        } catch (e: IndexOutOfBoundsException) {
            // If the computed position is past the text, one position earlier is tried, then one
            // more in setTextSelectionSafely.
            setTextSelectionSafely(selection)
        }
    }

    private fun setTextSelectionSafely(textSelectionEnd: Int) {
        try {
            binding.noteEditView.setTextSelection(textSelectionEnd)
        } catch (e: IndexOutOfBoundsException) {
            binding.noteEditView.setTextSelection(textSelectionEnd - 1)
        }
    }

    private fun setupImageToTextButton() {
        binding.imageToTextButton.show()
        binding.imageToTextButton.setOnClickListener {
            if (ConnectivityChecker(this).isOffline()) {
                SnackBarHelper.showSnackBar(R.string.image_to_text_offline)
                return@setOnClickListener
            }
            openCamera()
            analyticsManager.notes.onImageToTextClicked()
        }
    }

    private fun openCamera() {
        cameraUtil.openCamera(this, cameraLauncher, null)
    }

    private fun recognizeTextFromImage(imageUri: Uri) {
        val source = ImageDecoder.createSource(contentResolver, imageUri)
        val bitmap = ImageDecoder.decodeBitmap(source)
        ImageTextRecognizer.recognize(bitmap, true, object : ImageTextRecognizer.Callback {
            override fun onTextRecognized(blocks: List<List<String>>?) {
                insertRecognizedText(blocks)
                binding.progress.hide()
            }
        })
    }

    private fun insertRecognizedText(blocks: List<List<String>>?) {
        var recognizedText = ""
        // Lines in a block are joined with newlines, and each block ends with one:
        // [["a","b"],["c"]] gives "a\nb\nc\n".
        blocks?.forEach { block ->
            recognizedText = recognizedText + block.joinToString("\n") + "\n"
        }
        // Blank results leave the note and analytics untouched; the caller still hides the
        // progress bar.
        if (recognizedText.trim().isEmpty()) {
            return
        }
        KeyboardUtil.hideKeyboard(this)
        analyticsManager.notes.onImageToTextRecognized(
            TextStats.countWords(recognizedText),
            TextStats.countLines(recognizedText)
        )
        // A bold title paragraph is added before the recognized text, and both are appended to the
        // current note content.
        val html = "<p><strong>" + ImageTextRecognizer.getTitle(localeHelper, this) + "</strong></p>" + recognizedText
        val textAsSpanned = binding.noteEditView.textAsSpanned
        val mergedHtml = noteFormatterUtils.appendHtml(html, textAsSpanned)
        val spanned = noteFormatterUtils.fromHtml(this, mergedHtml).spanned
        binding.noteEditView.setText(spanned)
        showImageToTextTooltip()
    }

    private fun dpToPx(dp: Int): Int {
        // This is integer division: densityDpi 480 gives 3 px per dp, so 300 dp is 900 px.
        return dp * (resources.displayMetrics.densityDpi / 160)
    }

    // keeps the tooltip anchor at least 300dp above the bottom of the screen
    private fun getTooltipTopMargin(textHeight: Int, activity: Activity): Int {
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        // With heightPixels 2400 at 480 dpi, the limit is 2400 - 900 = 1500, so a text height of
        // 2000 is clamped to 1500.
        val maxHeight = metrics.heightPixels - dpToPx(300)
        if (textHeight > maxHeight) {
            return maxHeight
        }
        return textHeight
    }

    private fun showImageToTextTooltip() {
        // The flag is set only when the tooltip itself is tapped, so it shows after each
        // recognition until then.
        if (!appPreferences.isImageToTextTooltipShown) {
            val topMargin = getTooltipTopMargin(
                binding.noteEditView.lineCount * binding.noteEditView.lineHeight,
                this
            )
            val params = binding.tooltipAnchor.layoutParams as RelativeLayout.LayoutParams
            params.setMargins(0, topMargin, 0, 0)
            binding.tooltipAnchor.layoutParams = params
            imageToTextTooltip = Tooltip.attachTo(findViewById<View>(android.R.id.content) as ViewGroup, "ImageToTextTooltip")
            // Posting lets the anchor's new margins be laid out before the tooltip measures its
            // position.
            binding.tooltipAnchor.post {
                imageToTextTooltip?.show(getString(R.string.image_to_text_tooltip), binding.tooltipAnchor)
            }
            imageToTextTooltip?.setOnClickListener {
                appPreferences.isImageToTextTooltipShown = true
                imageToTextTooltip?.dismiss()
            }
        }
    }

    private fun showFullScreenError() {
        binding.composeView.show()
        binding.composeView.setContent {
            NoteEditorTheme(themeSettings.isDarkTheme) {
                FullScreenError { finish() }
            }
        }
        binding.screenContent.hide()
    }

    // implemented by clients
    protected abstract fun canShowComments(): Boolean
}
