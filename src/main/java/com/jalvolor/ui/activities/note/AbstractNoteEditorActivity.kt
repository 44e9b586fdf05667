/*
 * Runs a note editing screen. onCreate inflates the binding and gets the presenter from the
 * subclass's createPresenter. onResume hands this activity to the presenter as its view and
 * delivers any pending camera snapshot. The presenter calls back into showContent, which either
 * shows the full-screen error or fills the editor, the related-record row, the warning banner, the
 * comment summary, the mention panel and the image-to-text button. Adding a mention is a round
 * trip: the picked user goes to presenter.checkPermittedUser, and its callback rebuilds the whole
 * text with the mention span and then moves the cursor. noteMetaInfoData is assigned only inside
 * showContent, and the mention, comment and DI code all read it later, so those paths need
 * showContent to have run with content first.
 */
package com.jalvolor.ui.activities.note

import analytics3.CrashReporter
import android.app.Activity
import android.content.Context
import android.content.pm.ActivityInfo
import android.graphics.ImageDecoder
import android.net.Uri
import android.os.Build
import android.os.Bundle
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
import app.analytics.CommentForNoteAnalyticsArgs
import app.analytics.NoteAnalyticsArgs
import app.mentions.MentionPermission
import app.mentions.MentionUser
import app.mentions.PermittedUserIdentity
import app.notes2.NoteContentUtils
import app.peltelor.NoteCommentLoader
import app.session.SessionDependencies
import app.theme.resolveIntAttr
import app.ui.binding.NoteDetailBinding
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.snackbar.Snackbar
import com.jalvolor.R
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.base.presentation.view.note.mention.MentionQueryWatcher
import com.jalvolor.base.presentation.view.note.mention.MentionStyleProvider
import com.jalvolor.base.presentation.view.note.mention.MentionedTextBuilder
import com.jalvolor.common.database.TransactionRunner
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.common.util.launchWithDefaultHandler
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.commonfeatures.notewarningbanner.NoteWarningBanner
import com.jalvolor.commonfeatures.notewarningbanner.NoteWarningBannerViewModel
import com.jalvolor.models.RecordInfo
import com.jalvolor.models.User
import com.jalvolor.util.BusinessCardReader
import com.jalvolor.util.CameraUtil
import com.jalvolor.util.DateFormatter
import com.jalvolor.util.addKeyboardListener
import com.jalvolor.utils.NoteFormatter
import com.jalvolor.utils.UserActivation
import com.jalvolor.utils.UserSearchSource
import components.ErrorContentButton
import featureusage.FeatureUsagePreferences
import id.CoroutineContextProvider
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.provider
import router.args.CommentsForNoteInitArgs
import router.args.LeadDetailsInitArgs
import snackbar.SnackBarManager
import theme2.JalvolorTheme
import tooltip.Tooltip
import ui.util.hideKeyboard
import ui.util.isHardwareKeyboardConnected
import com.jalvolor.uikit.util.setGone
import com.jalvolor.uikit.util.setInvisible
import com.jalvolor.uikit.util.setVisible
import java.lang.ref.WeakReference

/**
 * Base screen for editing an HTML note with mentions, comments and image-to-text.
 */
abstract class AbstractNoteEditorActivity<PRESENTER : BaseNotePresenter<*, *>> : BaseAuthedActivity(), NoteView2 {

    /**
     * Each collaborator is resolved from the activity's DI container on first access through
     * Kodein's instance delegate, not when the activity is constructed.
     */
    private val noteFormatterUtils: NoteFormatter by instance()
    private val summaryCommentsUseCase: NoteCommentLoader by instance()
    private val usersSearchUtil: UserSearchSource by instance()
    private val mentionColorHelper: MentionStyleProvider by instance()
    private val userActivation: UserActivation by instance()
    private val contextProvider: CoroutineContextProvider by instance()
    private val transactionManager: TransactionRunner by instance()
    private val cameraUtil: CameraUtil by instance()
    private val localeHelper: DateFormatter by instance()

    // check if mention panel is opened or closed
    private var mentionsVisible = false

    // tooltip ref
    private var imageToTextTooltip: Tooltip? = null

    lateinit var binding: NoteDetailBinding
    protected lateinit var presenter: PRESENTER
    /**
     * Holds the untrimmed query last reported by the mention watcher, and removeMentionQuery
     * matches "@" plus this text to delete what the user typed.
     */
    private var mentionQuery: String = ""
    /**
     * Assigned only in showContent's content branch. Reading it earlier (from configureDi's
     * provider, setupMentionUsersView, addMention, openComments or loadCommentsSummary) throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var noteMetaInfoData: com.jalvolor.models.NoteMetaInfo

    /**
     * Used by click handlers and openComments so they act on the activity only while get() still
     * returns it.
     */
    private val selfRef = WeakReference(this)
    /**
     * Passed to the comment summary launch, so an exception thrown there is logged to
     * CrashReporter instead of reaching the thread's handler.
     */
    private val coroutineExceptionHandler = CoroutineExceptionHandler { _, exception ->
        CrashReporter.logException(exception)
    }

    /**
     * Registered as a field initializer because registerForActivityResult must run before the
     * activity is started. Only the result code is stored here; the snapshot itself reaches this
     * class later through cameraUtil.deliverPendingResult in onResume.
     */
    private val cameraLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        cameraUtil.setPendingResultCode(result.resultCode)
    }

    /**
     * Built on first use, which is the banner's Compose content or the watcher's size update.
     * ViewModelProvider keeps one instance for this activity across configuration changes.
     */
    val warningBannerViewModel: NoteWarningBannerViewModel by lazy {
        ViewModelProvider(this, di.direct.instance<KodeinViewModelFactory>())
            .get(NoteWarningBannerViewModel::class.java)
    }

    /**
     * The binding is inflated and set before createPresenter and the setup helpers, which all read
     * views from it. savedInstanceState is passed through so the subclass's presenter can use the
     * earlier state.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = NoteDetailBinding.inflate(LayoutInflater.from(this))
        setContentView(binding.root)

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
        // The indicator stays visible until showContent or the recognition callback hides it.
        binding.progressIndicator.setVisible()
        // The view is attached on every resume because onPause calls presenter.clear().
        @Suppress("UNCHECKED_CAST")
        (presenter as NoteValueHolder<NoteView2>).setValue(this)

        // listen for snapshot saved event
        cameraUtil.deliverPendingResult(this, object : CameraUtil.CameraListener() {
            override fun onSnapshotSaved(snapshot: Uri, snapshotFileName: String): Boolean {
                // recognizeTextFromImage hides this indicator again once the text blocks come
                // back.
                binding.progressIndicator.setVisible()
                // logic for camera content processing
                recognizeTextFromImage(snapshot)
                return true
            }
        })
    }

    /**
     * The provider builds a new NoteWarningBannerViewModel on each request, using whatever
     * noteMetaInfoData holds at that moment, under a tag equal to the class's simple name.
     */
    override fun configureDi(): DI.Builder.() -> Unit = {
        bind<NoteWarningBannerViewModel>(tag = NoteWarningBannerViewModel::class.java.simpleName) with provider {
            NoteWarningBannerViewModel(di, noteMetaInfoData)
        }
    }

    private fun setupRefreshButton() {
        binding.saveButton.setOnClickListener {
            onRefreshClicked()
        }
    }

    /**
     * Bundle.getLong returns 0 for a missing key, so noteId is null only when the intent has no
     * extras at all.
     */
    private fun onRefreshClicked() {
        // get note from intent
        val noteId = intent?.extras?.getLong("EXTRA_REMOTE_NOTE_ID")

        noteId?.let {
            binding.progressIndicator.setVisible()
            presenter.loadNote(it)
        }
    }

    private fun lockPortraitOrientation() {
        // The resource boolean decides per configuration whether rotation is locked.
        if (resources.getBoolean(R.bool.portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
    }

    private fun setupNoteTapListener() {
        // A confirmed single tap opens the soft keyboard only when the editor already has focus.
        // An unfocused editor is left to its normal touch handling.
        val detector = GestureDetector(this, object : GestureDetector.SimpleOnGestureListener() {
            override fun onSingleTapConfirmed(event: MotionEvent): Boolean {
                if (binding.noteEditView.hasFocus()) {
                    showKeyboard()
                }
                return true
            }
        })
        binding.noteEditView.setOnTouchListener { view, event ->
            view?.performClick()
            detector.onTouchEvent(event)
        }
    }

    private fun setupNoteWarningBanner() {
        // Each call replaces the header's Compose content with a banner bound to the shared
        // warningBannerViewModel.
        binding.headerCompose.setContent {
            JalvolorTheme(appTheme.composeTheme) {
                NoteWarningBanner(warningBannerViewModel)
            }
        }
    }

    /**
     * The subclass supplies the concrete presenter. It receives the session, the saved state (null
     * on first launch) and the transaction runner.
     */
    protected abstract fun createPresenter(
        session: SessionDependencies,
        savedState: Bundle?,
        transactionManager: TransactionRunner
    ): PRESENTER

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        // tint back icon with primary color
        val icon = ContextCompat.getDrawable(this, R.drawable.ic_back)
        // The back icon is tinted at runtime with the theme's colorPrimary instead of a fixed
        // color. A null drawable leaves the toolbar without a navigation icon.
        val color = resolveIntAttr(androidx.appcompat.R.attr.colorPrimary)

        icon?.setTint(color)
        binding.toolbar.navigationIcon = icon

        return super.onCreateOptionsMenu(menu)
    }

    override fun onDestroy() {
        super.onDestroy()
        // This repeats the clear from onPause; presenter.clear is called at both points.
        presenter.clear()
    }

    override fun onPause() {
        super.onPause()
        presenter.clear()
        // The tooltip is dismissed here, but the feature-usage flag is not recorded, so it can
        // show again after a later recognition.
        imageToTextTooltip?.dismiss()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // The presenter receives the current editor text before restoreState is handed the
        // outgoing bundle, so the bundle reflects unsaved edits.
        presenter.updateContent(getNoteHtml())
        presenter.restoreState(outState)
    }

    /**
     * Converts the editor's spanned text through NoteFormatter.toPlainText, treating a null
     * spanned as an empty string. Its length feeds the size warning in setupMentions.
     */
    fun getNoteHtml(): String {
        val spanned = binding.noteEditView.getTextAsSpanned()
        return noteFormatterUtils.toPlainText(spanned ?: android.text.SpannableString(""))
    }

    fun getNoteText(): Spanned? {
        return binding.noteEditView.getTextAsSpanned()
    }

    fun getToolbar(): MaterialToolbar {
        return binding.toolbar
    }

    override fun showMetaInfo(metaInfoText: String) {
        binding.mentionLayout.textOne.text = metaInfoText
        binding.mentionLayout.root.setVisible()
    }

    /**
     * Runs on the main dispatcher of lifecycleScope, so it is cancelled when the activity is
     * destroyed. A null record shows the error screen. A record whose isDeleted() returns false
     * also shows the error screen, and any other result fills the editor. The progress indicator
     * is hidden at the end of every branch.
     */
    override fun showContent(htmlContent: RecordInfo?) {
        lifecycleScope.launch(Dispatchers.Main) {
            if (htmlContent != null) {
                if (htmlContent.isDeleted() == false) {
                    showFullScreenError()
                } else {
                    binding.overlayFrame.setGone()
                    // Falls back to an empty NoteMetaInfo so the lateinit field is always set on
                    // this path.
                    noteMetaInfoData = htmlContent.getItemType() ?: com.jalvolor.models.NoteMetaInfo()
                    showNoteText(htmlContent)
                    setupMetaInfo(htmlContent)
                    setupNoteWarningBanner()
                    // The comment summary and any pending comment deep link are handled only when
                    // the subclass returns false here.
                    if (!canShowComments()) {
                        lifecycleScope.launchWithDefaultHandler {
                            val commentRemoteId =
                                intent?.getStringExtra("com.jalvolor.ui.activities.note.NoteUpdateActivity.ARG_NOTE_COMMENT_REMOTE_ID")
                            loadCommentsSummary(htmlContent, commentRemoteId)

                            // open comments for the given remote id only once
                            if (!commentRemoteId.isNullOrEmpty()) {
                                intent?.putExtra(
                                    "com.jalvolor.ui.activities.note.NoteUpdateActivity.ARG_NOTE_COMMENT_REMOTE_ID",
                                    ""
                                )

                                // On API 33 and above the typed getParcelableExtra is used. Older
                                // versions use the deprecated call with a safe cast. A missing
                                // extra makes error() throw IllegalStateException.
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
                    // The error footer is hidden and the content shown, undoing
                    // showFullScreenError if an earlier load failed.
                    binding.footerCompose.setGone()
                    binding.contentRoot.setVisible()
                    setupMentions()
                    setupImageToTextButton()
                }
            } else {
                showFullScreenError()
            }
            binding.progressIndicator.setGone()
        }
    }

    private fun showNoteText(htmlContent: RecordInfo) {
        // The markup from getName() is formatted to spans, trimmed and followed by one space. A
        // null value leaves the editor text untouched.
        htmlContent.getName()?.let { text ->
            val spanned = noteFormatterUtils.formatToSpanned(this, text).content
            binding.noteEditView.setText(spanned.trim())
            binding.noteEditView.append(" ")
        }
        // The hash is taken after the text is set, so the presenter compares later edits against
        // exactly what was loaded.
        presenter.setOriginalNoteHashCode(binding.noteEditView.getNoteHashCode())
        setupKeyboardListener(htmlContent)
        // A note with null or empty content opens with the keyboard up.
        if (htmlContent.getName().isNullOrEmpty()) {
            showKeyboard()
        }
    }

    private fun setupMetaInfo(htmlContent: RecordInfo) {
        loadMetaInfo(htmlContent)
        setupRelatedRecord(htmlContent)
    }

    private fun loadMetaInfo(htmlContent: RecordInfo) {
        // No meta info means no meta line. The creator and timestamp must both be non-null before
        // the presenter is asked to format them with localeHelper.
        val metaInfo = htmlContent.getItemType() ?: return
        val addTime = metaInfo.timeStamp
        val creator = metaInfo.ownerJalvolorId
        if (addTime != null && creator != null) {
            presenter.loadMetaInfo(creator, addTime, localeHelper)
        }
    }

    // shows the first linked record: deal, lead, person or organization
    private fun setupRelatedRecord(htmlContent: RecordInfo) {
        // Destructuring takes component1 to component4 of NoteMetaInfo in order. isRecordShown
        // makes the first record with a non-null localId win, in the order deal, lead, person,
        // organization. For example, with no deal id and both a lead and a person, only the lead
        // is shown and clickable.
        val (deal, lead, person, organization) = htmlContent.getItemType() ?: return
        var isRecordShown = false

        if (deal?.localId != null) {
            binding.mentionLayout.textTwo.text = deal.title
            binding.mentionLayout.textTwo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_deal, 0, 0, 0)
            binding.mentionLayout.root.setOnClickListener {
                router.openDealDetailsScreen(this, deal.localId!!, "note")
            }
            isRecordShown = true
        }
        if (lead?.localId != null && !isRecordShown) {
            binding.mentionLayout.textTwo.text = lead.title
            binding.mentionLayout.textTwo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_lead, 0, 0, 0)
            binding.mentionLayout.root.setOnClickListener {
                lead.localId?.let { leadId ->
                    router.openLeadDetails(this, LeadDetailsInitArgs(leadId, lead.isActive ?: true, "note"))
                }
            }
            isRecordShown = true
        }
        if (person?.localId != null && !isRecordShown) {
            binding.mentionLayout.textTwo.text = person.title
            binding.mentionLayout.textTwo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_person, 0, 0, 0)
            binding.mentionLayout.root.setOnClickListener {
                router.openPersonDetails(this, person.localId!!, "note")
            }
            isRecordShown = true
        }
        // Organization is checked last, so it does not need to set isRecordShown.
        if (organization?.localId != null && !isRecordShown) {
            binding.mentionLayout.textTwo.text = organization.title
            binding.mentionLayout.textTwo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_organization, 0, 0, 0)
            binding.mentionLayout.root.setOnClickListener {
                router.openOrganizationDetailById(this, organization.localId!!, "note")
            }
        }
    }

    /**
     * Returns true when the analytics context string contains "lead" or the record's meta info has
     * a lead. Otherwise it returns false. It throws if the analytics extra is absent. It is called
     * again on every keyboard open and close.
     */
    private fun isLeadNote(htmlContent: RecordInfo?): Boolean {
        val analyticsArgs = (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            intent.getParcelableExtra(".analytics.args", NoteAnalyticsArgs::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Parcelable>(".analytics.args") as? NoteAnalyticsArgs
        }) ?: error("analyticsArgs should not be null")
        return analyticsArgs.context.contains("lead") || htmlContent?.getItemType()?.lead != null
    }

    private suspend fun loadCommentsSummary(htmlContent: RecordInfo, commentRemoteId: String?) {
        // Lead notes and notes without a remote id get no comment card.
        if (!isLeadNote(htmlContent)) {
            noteMetaInfoData.noteRemoteId?.let { noteId ->
                lifecycleScope.launchWithHandler(coroutineExceptionHandler) {
                    // The fetch runs on the IO context and the view updates on the main context. A
                    // null summary counts as 0 comments.
                    val summary = withContext(contextProvider.io) {
                        summaryCommentsUseCase.fetchComment(noteId, false)
                    }
                    withContext(contextProvider.main) {
                        val count = summary?.totalCount ?: 0
                        // The count maps to a label: 0 shows comments_none with the outline icon,
                        // 5 shows "5" with the filled icon, and 12 shows comments_many with the
                        // filled icon.
                        binding.titleText.text = when {
                            count == 0 -> resources.getString(R.string.comments_none)
                            count > 9 -> resources.getString(R.string.comments_many)
                            else -> count.toString()
                        }

                        if (count == 0) {
                            binding.avatarImage.setImageResource(R.drawable.ic_comment)
                        } else {
                            binding.avatarImage.setImageResource(R.drawable.ic_comment_filled)
                        }

                        binding.titleText.setVisible()
                        binding.cardView.setVisible()
                        // A card tap opens comments with source "note" and records
                        // COMMENTS_FOR_NOTES usage. The commentRemoteId captured at load time is
                        // reused.
                        binding.cardView.setOnClickListener {
                            openComments(htmlContent, commentRemoteId, "note")
                            selfRef.get()?.let { activity ->
                                FeatureUsagePreferences.recordFeatureUsage(activity, FeatureUsagePreferences.Feature.COMMENTS_FOR_NOTES)
                            }
                        }
                    }
                }
            }
        }
    }

    private fun openComments(htmlContent: RecordInfo, commentRemoteId: String?, source: String) {
        val metaInfo = htmlContent.getItemType() ?: return
        // A record without a remote note id opens nothing. The owner id comes from
        // noteMetaInfoData, while the related record ids come from the record passed in.
        metaInfo.noteRemoteId?.let { noteId ->
            val commentsArgs = CommentsForNoteInitArgs(
                noteId,
                noteMetaInfoData.ownerJalvolorId,
                metaInfo.deal?.localId,
                metaInfo.lead?.localId,
                metaInfo.person?.localId,
                metaInfo.organization?.localId,
                commentRemoteId
            )
            val analyticsArgs = CommentForNoteAnalyticsArgs(noteId, source)
            selfRef.get()?.let { activity ->
                router.openCommentsForNote(activity, commentsArgs, analyticsArgs)
            }
        }
    }

    private fun setupKeyboardListener(htmlContent: RecordInfo) {
        // Focus is cleared first so the editor only gains focus once the listener sees the
        // keyboard open.
        binding.noteEditView.clearFocus()
        addKeyboardListener(this, binding.root) { keyboardHeight ->
            when (keyboardHeight > 0) {
                // keyboard opened
                true -> {
                    binding.noteEditView.requestFocus()
                    binding.attachmentContainer.setVisible()
                    // While typing, the related-record row and the bottom bar are hidden. The
                    // comment card is hidden as well, except on lead notes.
                    binding.mentionLayout.root.setGone()
                    binding.bottomBar.setGone()
                    if (!isLeadNote(htmlContent)) {
                        binding.cardView.setGone()
                        binding.titleText.setGone()
                    }
                }
                // keyboard closed
                false -> {
                    binding.mentionLayout.root.setVisible()
                    // With a hardware keyboard attached, the editor keeps focus after the soft
                    // keyboard closes, so typing can continue.
                    if (isHardwareKeyboardConnected(this)) {
                        binding.noteEditView.requestFocus()
                    } else {
                        binding.noteEditView.clearFocus()
                    }
                    binding.mentionUsersView.setGone()
                    binding.attachmentContainer.setInvisible()
                    binding.bottomBar.setVisible()
                    if (!isLeadNote(htmlContent)) {
                        // The comment card, title and related-record row are shown again after 150
                        // ms, and canShowComments is re-checked at that moment, not when the
                        // keyboard closed.
                        android.os.Handler(android.os.Looper.getMainLooper()).postDelayed({
                            if (!canShowComments()) {
                                binding.cardView.setVisible()
                                binding.titleText.setVisible()
                                binding.mentionLayout.root.setVisible()
                            }
                        }, 150L)
                    }
                }
            }
        }
    }

    private fun showKeyboard() {
        // Focus is requested first because InputMethodManager.showSoftInput works on the focused
        // view.
        binding.noteEditView.requestFocus()
        val inputMethodManager = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        inputMethodManager.showSoftInput(binding.noteEditView, 0)
    }

    private fun setupMentions() {
        binding.attachmentContainer.setVisible()
        setupMentionUsersView()
        // The four callbacks, in order, show the panel, hide it, pass a new mention query, and on
        // any text change refresh the size warning with the length of getNoteHtml().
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
                warningBannerViewModel.updateSizeWarning(getNoteHtml().length)
            }
        )

        // setupMentions runs each time showContent fills the editor, and each run adds a watcher.
        binding.noteEditView.addTextChangedListener(mentionQueryWatcher)
    }

    private fun setupMentionUsersView() {
        // The adapter receives the signed-in user id and the note owner id together with the
        // selection callback.
        binding.mentionUsersView.setupAdapter(session.userId, noteMetaInfoData.ownerJalvolorId, createUserSelectedListener())
        binding.attachmentContainer.setOnClickListener {
            // The button toggles the panel. Opening it also types "@" at the cursor so the watcher
            // sees a mention in progress. Usage is recorded on every tap.
            if (!mentionsVisible) {
                showMentionUsers()
                insertMentionSymbol()
            } else {
                hideMentionUsers()
            }
            FeatureUsagePreferences.recordFeatureUsage(this, FeatureUsagePreferences.Feature.MENTIONS_FOR_NOTES)
        }
    }

    private fun showMentionUsers() {
        binding.mentionUsersView.setVisible()
        // Loads the unfiltered user list on a standalone Main-dispatcher scope. The panel is
        // marked visible and the keyboard raised without waiting for the load.
        CoroutineScope(Dispatchers.Main).launchWithDefaultHandler {
            binding.mentionUsersView.loadUsers(usersSearchUtil) { }
        }
        mentionsVisible = true
        showKeyboard()
    }

    private fun hideMentionUsers() {
        binding.mentionUsersView.setGone()
        mentionsVisible = false
    }

    private fun onMentionQueryChanged(searchQuery: String) {
        CoroutineScope(Dispatchers.Main).launchWithDefaultHandler {
            // The search uses the trimmed query, but the raw query is stored so removeMentionQuery
            // can match the exact typed text.
            binding.mentionUsersView.loadUsers(usersSearchUtil, searchQuery.trim()) { usersCount ->
                if (usersCount == 0) {
                    mentionsVisible = false
                }
            }
            mentionQuery = searchQuery
        }
    }

    private fun insertMentionSymbol() {
        // Inserts "@" at the selection start. A null native text inserts nothing.
        if (binding.noteEditView.getNativeText() != null) {
            binding.noteEditView.getNativeText()!!.insert(binding.noteEditView.getTextSelectionStart(), "@")
        }
    }

    private fun createUserSelectedListener(): (User) -> Unit = { user ->
        if (user.getData() != null) {
            addMention(user)
            binding.mentionUsersView.setGone()
            mentionsVisible = false
        }
    }

    private fun addMention(user: User) {
        // The permission check carries the user's data and the note's related record ids. The
        // callback built below runs with the result.
        presenter.checkPermittedUser(
            PermittedUserIdentity(
                user.getData(),
                noteMetaInfoData.deal?.localId,
                noteMetaInfoData.lead?.localId,
                noteMetaInfoData.person?.localId,
                noteMetaInfoData.organization?.localId
            ),
            createUserAccessCallback(user)
        )
    }

    private fun createUserAccessCallback(user: User): (MentionPermission) -> User = { result ->
        val textSelectionEnd = binding.noteEditView.getTextSelectionEnd()
        val fallbackSelection = binding.noteEditView.getNativeText()?.length ?: textSelectionEnd
        if (result != MentionPermission.ERROR) {
            val isPermittedUser = result == MentionPermission.PERMITTED
            // The whole editor text is replaced by the rebuilt spanned text and followed by a
            // space. Users who are not permitted still get a mention, built with isPermittedUser
            // false, plus the warning snackbar.
            binding.noteEditView.setText(buildMentionText(user, isPermittedUser))
            binding.noteEditView.append(" ")
            showNoAccessWarningIfNeeded(isPermittedUser)
            // Example: with a selection end of 10 and a user name of length 3,
            // moveCursorAfterMention gets 11, computes 14 and tries position 15. If that is out of
            // bounds it tries 14, then 13.
            moveCursorAfterMention(user, textSelectionEnd + 1)
        } else {
            SnackBarManager.showSnackBar(R.string.mention_check_error)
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
        // The snackbar stays until its action is tapped. The text view gets maxLines 3 so a longer
        // message can wrap.
        val snackbar = Snackbar.make(binding.noteEditView, R.string.mention_user_no_access, Snackbar.LENGTH_INDEFINITE)
        snackbar.setAction(R.string.mention_user_no_access_action) { snackbar.dismiss() }
        snackbar.view.findViewById<TextView>(com.google.android.material.R.id.snackbar_text).maxLines = 3
        snackbar.show()
    }

    private fun buildMentionText(user: User, isPermittedUser: Boolean): Spanned {
        // The "@" position must be read before removeMentionQuery deletes the typed query, because
        // the deletion removes that "@".
        val mentionStart = findMentionStart()
        removeMentionQuery()
        val mentionUser = MentionUser(session.userId, user, isPermittedUser)
        return MentionedTextBuilder(
            binding.noteEditView.getTextAsSpanned() ?: android.text.SpannableString(""),
            mentionUser,
            mentionStart,
            mentionColorHelper
        ).buildMentionedText(this)
    }

    private fun findMentionStart(): Int {
        val text = binding.noteEditView.getNativeText().toString()
        val selectionStart = binding.noteEditView.selectionStart
        val textBeforeCursor = text.substring(0, selectionStart)
        return textBeforeCursor.lastIndexOf("@", selectionStart)
    }

    // removes the typed "@query" before the cursor
    private fun removeMentionQuery() {
        if (binding.noteEditView.getNativeText() != null) {
            // Regex.escape makes the query match literally. When "@query" appears more than once
            // before the cursor, only the last match is deleted. For example, "a @jo b @jo" with
            // the cursor at the end loses the second "@jo".
            val regex = Regex("@" + Regex.escape(mentionQuery))
            val selectionStart = binding.noteEditView.selectionStart
            val textBeforeCursor = binding.noteEditView.getNativeText().toString().substring(0, selectionStart)
            val result = regex.findAll(textBeforeCursor).lastOrNull()
            if (result != null) {
                binding.noteEditView.getNativeText()!!.delete(result.range.first, result.range.last + 1)
            }
        }
    }

    private fun moveCursorAfterMention(user: User, defaultSelectionEnd: Int) {
        // A null user name adds nothing to the offset.
        val selection = defaultSelectionEnd + (user.getName()?.length ?: 0)
        try {
            binding.noteEditView.setTextSelection(selection + 1)
        } catch (e: IndexOutOfBoundsException) {
            setTextSelectionSafely(selection)
        }
    }

    private fun setTextSelectionSafely(textSelectionEnd: Int) {
        try {
            // One step back is tried when the requested position is past the end of the text. A
            // second IndexOutOfBoundsException propagates.
            binding.noteEditView.setTextSelection(textSelectionEnd)
        } catch (e: IndexOutOfBoundsException) {
            binding.noteEditView.setTextSelection(textSelectionEnd - 1)
        }
    }

    private fun setupImageToTextButton() {
        binding.imageView.setVisible()
        binding.imageView.setOnClickListener {
            // Offline taps show a snackbar and neither launch the camera nor send the analytics
            // event.
            if (ConnectivityChecker(this).isOffline()) {
                SnackBarManager.showSnackBar(R.string.image_to_text_offline)
                return@setOnClickListener
            }
            openCamera()
            analyticsManager.noteEvents.trackNoteButton("image_to_text", false)
        }
    }

    private fun openCamera() {
        // Only starts the camera. The captured image arrives through cameraLauncher and cameraUtil
        // on the next onResume.
        cameraUtil.launchCamera(this, cameraLauncher, null)
    }

    private fun recognizeTextFromImage(imageUri: Uri) {
        // ImageDecoder.createSource and decodeBitmap exist from API 28 and decode on the calling
        // thread. The progress indicator is hidden in the callback, including when nothing was
        // recognized.
        val source = ImageDecoder.createSource(contentResolver, imageUri)
        val bitmap = ImageDecoder.decodeBitmap(source)
        BusinessCardReader.recognizeText(bitmap, true, object : BusinessCardReader.TextBlocksCallback {
            override fun onTextBlocks(blocks: List<List<String>>?) {
                insertRecognizedText(blocks)
                binding.progressIndicator.setGone()
            }
        })
    }

    private fun insertRecognizedText(blocks: List<List<String>>?) {
        // Each block's lines are joined with newlines and every block ends with a newline. For
        // example, [["A","B"],["C"]] becomes "A\nB\nC\n". A null or whitespace-only result changes
        // nothing.
        var recognizedText = ""
        blocks?.forEach { block ->
            recognizedText = recognizedText + block.joinToString("\n") + "\n"
        }
        if (recognizedText.trim().isEmpty()) {
            return
        }
        hideKeyboard()
        analyticsManager.noteEvents.trackNoteCounts(
            recognizedText.length,
            NoteContentUtils.countWords(recognizedText),
            0
        )
        // A bold paragraph with the scan date is placed before the recognized text. NoteFormatter
        // merges that with the current content, and setText replaces the whole editor text.
        val html = "<p><strong>" + BusinessCardReader.getScanDateText(localeHelper, this) + "</strong></p>" + recognizedText
        val textAsSpanned = binding.noteEditView.getTextAsSpanned() ?: android.text.SpannableString("")
        val mergedHtml = noteFormatterUtils.mergeNoteContent(html, textAsSpanned)
        val spanned = noteFormatterUtils.formatToSpanned(this, mergedHtml).content
        binding.noteEditView.setText(spanned)
        showImageToTextTooltip()
    }

    private fun dpToPx(dp: Int): Int {
        // The scale is the float density: 480 dpi gives 3 px per dp, so 300 dp is 900 px.
        return (dp * resources.displayMetrics.density + 0.5f).toInt()
    }

    // keeps the tooltip anchor at least 300dp above the bottom of the screen
    private fun getTooltipTopMargin(textHeight: Int, activity: Activity): Int {
        // Example: with a display 2400 px tall at density 3, maxHeight is 2400 - 900 = 1500. A
        // text height of 1800 returns 1500, and 600 returns 600.
        val metrics = DisplayMetrics()
        activity.windowManager.defaultDisplay.getMetrics(metrics)
        val maxHeight = metrics.heightPixels - dpToPx(300)
        if (textHeight > maxHeight) {
            return maxHeight
        }
        return textHeight
    }

    private fun showImageToTextTooltip() {
        // Shown after each insertion until the user taps the tooltip, which records
        // IMAGE_TO_TEXT_TOOLTIP usage.
        if (!FeatureUsagePreferences.hasUsedFeature(this, FeatureUsagePreferences.Feature.IMAGE_TO_TEXT_TOOLTIP)) {
            val topMargin = getTooltipTopMargin(
                binding.noteEditView.lineCount * binding.noteEditView.lineHeight,
                this
            )
            // The separator is pushed down to the text's estimated height (line count times line
            // height) so it can act as the anchor. show runs in post so the new margin is laid out
            // before the tooltip is placed.
            val params = binding.separatorView.layoutParams as RelativeLayout.LayoutParams
            params.setMargins(0, topMargin, 0, 0)
            binding.separatorView.layoutParams = params
            // The tooltip is attached to the activity's content root, so it draws above the editor
            // layout.
            imageToTextTooltip = Tooltip.attachTo(findViewById<View>(android.R.id.content) as ViewGroup, "ImageToTextTooltip")
            binding.separatorView.post {
                imageToTextTooltip?.show(getString(R.string.image_to_text_tooltip), binding.separatorView)
            }
            imageToTextTooltip?.setOnClickListener {
                FeatureUsagePreferences.recordFeatureUsage(this, FeatureUsagePreferences.Feature.IMAGE_TO_TEXT_TOOLTIP)
                imageToTextTooltip?.dismiss()
            }
        }
    }

    private fun showFullScreenError() {
        // The footer shows an error button that finishes the activity, and the whole editing area
        // is hidden.
        binding.footerCompose.setVisible()
        binding.footerCompose.setContent {
            JalvolorTheme(appTheme.composeTheme) {
                ErrorContentButton { finish() }
            }
        }
        binding.contentRoot.setGone()
    }

    // implemented by clients
    protected abstract fun canShowComments(): Boolean
}
