/*
 * An Android screen that lists email threads for one of three folders (inbox, sent, archive), with
 * a folder spinner, a filter drawer, swipe actions, paging, pull-to-refresh and a compose button.
 * onCreate restores the folder index, inflates the layout, wraps it in the filter drawer and wires
 * the spinner. Each onResume refreshes the current folder, and only the first one builds the list:
 * layout manager, adapter, LiveData observers, the scroll-driven pager and the swipe helper.
 * EmailThreadsViewModel holds the folder, threads, paging offset, errors and load signals, and
 * ThreadListViewModelImpl holds the filters. The inboxType field mirrors the selected-folder
 * LiveData, and getFolderName turns it into the folder name sent with every load.
 */
package com.jalvolor.ui.activities.emailreader.ui.threads

import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.os.Bundle
import android.os.Parcelable
import android.os.SystemClock
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.FrameLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.jalvolor.R
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.core.CoreViewModel
import com.jalvolor.base.presentation.customsnackbar.SnackbarPosition
import com.jalvolor.base.presentation.view.EmptyView
import com.jalvolor.base.presentation.view.EmptyView.EmptyViewType
import com.jalvolor.common.util.TimingSampler
import com.jalvolor.util.SearchAvailability
import app.email.EmailThread
import app.util2.LayoutIds
import app.util2.NotificationIcons
import app.theme.Icons
import com.jalvolor.domain.emailreader.EmailThreadManager
import com.jalvolor.sharedpreferences.main.SessionPrefs
import com.jalvolor.ui.activities.emailreader.AttachmentDividerDecoration
import com.jalvolor.ui.activities.emailreader.createConfirmDialog
import com.jalvolor.ui.activities.emailreader.ui.threads.filter.EmailFilterSectionController
import com.jalvolor.ui.activities.emailreader.ui.viewmodels.EmailThreadsViewModel
import com.jalvolor.ui.activities.emailreader.ui.viewmodels.ThreadListView
import com.jalvolor.ui.activities.emailreader.ui.viewmodels.ThreadListViewModel
import com.jalvolor.ui.activities.emailreader.ui.viewmodels.ThreadListViewModelImpl
import com.jalvolor.util.DateFormatter
import com.jalvolor.util.openUrlResource
import com.jalvolor.R as CommonR
import app.mail2.EmailComposer
import app.ui.binding.FolderListBinding
import email.ComposeResult
import app.view.ViewVisibilityUtils
import modules.emailThreadsModule
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import snackbar.SnackBarManager
import analytics3.AnalyticsScreen
import analytics3.CrashReporter
import java.util.Locale

/**
 * Needs an authenticated session (it extends BaseAuthedActivity), and binding must be assigned in
 * onCreate before onResume builds the list, because setupThreadList and every observer read
 * binding.
 */
class EmailThreadsActivity : BaseAuthedActivity() {

    private val sessionPreferences: SessionPrefs by instance()
    private val useCase: EmailThreadManager by instance()
    private val offlineUiUtil: SearchAvailability by instance()

    /**
     * Set when the activity instance is built, not in onCreate; reportThreadsLoaded subtracts it
     * from the clock to measure time to the first loaded list.
     */
    private var openedAtMillis: Long = SystemClock.elapsedRealtime()

    private lateinit var binding: FolderListBinding
    /**
     * Folder index 0..2; it is both a spinner position and an index into the pipe_inbox_folders
     * title array, and the selectedFolder observer keeps it in sync.
     */
    private var inboxType = FOLDER_JALVOLOR_INBOX
    private lateinit var emailThreadFilter: EmailFilterSectionController
    /**
     * True from the moment a next page is requested until threadsLoaded fires; while true, further
     * page requests and all swipes are blocked.
     */
    private var loadingMore = false
    /**
     * Keeps setupThreadList to a single run, so observers and listeners are not registered again
     * on later resumes.
     */
    private var threadListSetUp = false
    private val bottomBarHeight: Float = SnackbarPosition.BOTTOM_BAR_NO_FAB.value

    private lateinit var source: String

    /**
     * Both view models come from the same injected factory; lazy creation defers the lookup until
     * the activity can supply di.
     */
    private val threadsViewModel: ThreadListView by lazy {
        ViewModelProvider(this, di.direct.instance<CoreViewModel>())[EmailThreadsViewModel::class.java]
    }

    private val emailsViewModel: ThreadListViewModel by lazy {
        ViewModelProvider(this, di.direct.instance<CoreViewModel>())[ThreadListViewModelImpl::class.java]
    }

    private val emailAdapter: EmailThreadsAdapter by lazy {
        EmailThreadsAdapter(
            useCase = useCase,
            offlineUiUtil = offlineUiUtil,
            localeHelper = DateFormatter(languageUtils),
            analyticsManager = analyticsManager
        )
    }

    /**
     * Read lazily from the launching intent and handed to the DI module in configureDi.
     */
    private val applyUnreadFilterOnly by lazy {
        intent.getBooleanExtra(INTENT_INPUT_APPLY_UNREAD_FILTER_ONLY, false)
    }

    private fun setupComposeButton() {
        binding.composeButton.setOnClickListener {
            // When email sync is off, the stored "user.cc.email" string is passed as bcc; when
            // sync is on, bcc is null.
            EmailComposer.openComposerForBcc(
                router = router,
                activity = this,
                sessionPrefs = sessionPreferences,
                bcc = if (sessionPreferences.isEmailSyncEnabled) null else userSelfStorageHelper.getString("user.cc.email")
            )
            threadsViewModel.trackComposeClicked()
        }
        // Runs on every threadsLoaded emission, so the click listener is set again each time; this
        // is harmless because it replaces the previous one.
        binding.composeButton.show()
    }

    private fun setupFolderSpinner() {
        binding.folderSpinner.adapter = FolderSpinnerAdapter(
            context = this,
            textViewResourceId = LayoutIds.FOLDER_ITEM,
            folderNames = resources.getStringArray(CommonR.array.pipe_inbox_folders)
        )

        // While the dropdown is open, the spinner takes the place of the title and arrow; on close
        // they swap back. Title and arrow clicks open it through performClick in onCreate.
        binding.folderSpinner.setSpinnerEventsListener(
            object : FolderSpinner.SpinnerEventsListener {
                override fun onSpinnerOpened() {
                    binding.titleText.visibility = View.GONE
                    binding.folderArrow.visibility = View.GONE
                    binding.folderSpinner.visibility = View.VISIBLE
                }

                override fun onSpinnerClosed() {
                    binding.folderSpinner.visibility = View.GONE
                    binding.titleText.visibility = View.VISIBLE
                    binding.folderArrow.visibility = View.VISIBLE
                }
            }
        )

        binding.folderSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                val currentTab = threadsViewModel.selectedFolder().value
                // Ignores a re-selection of the current folder and any selection made before the
                // first list load was reported, so the callback fired when the spinner is first
                // laid out does not start a second load.
                if (currentTab != position && threadsViewModel.isLoadReported()) {
                    threadsViewModel.selectFolder(position)
                    // forceReload makes the filter view model reload even though the filter itself
                    // did not change.
                    emailsViewModel.onFolderChanged(getFolderName(position), forceReload = true)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>) {}
        }
    }

    private fun setupSwipeActions() {
        // No drag directions (0), and swipes are allowed both left and right.
        val itemTouchHelperCallback = object :
            ItemTouchHelper.SimpleCallback(0, ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT) {

            // Cast once when the callback is built, so the adapter must already be on the
            // RecyclerView; setupThreadList calls setupSwipeActions only after assigning it.
            private val threadsAdapter = binding.threadList.adapter as EmailThreadsAdapter

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, swipeDir: Int) {
                val position = viewHolder.absoluteAdapterPosition
                val threadId = threadsAdapter.getThreadId(position)
                // Forwards the swipe together with the folder index current at swipe time.
                this@EmailThreadsActivity.onSwiped(position, swipeDir, inboxType, threadId, threadsAdapter)
            }

            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder
            ): Int {
                // 404 is the view type of the loader row
                return if (binding.swipeRefresh.isRefreshing || loadingMore || 404 == viewHolder.itemViewType) {
                    // Zero flags disable swiping for the loader row and while a refresh or page
                    // load is running, so rows cannot shift under a pending swipe.
                    0
                } else {
                    val email = threadsViewModel.getThreadAt(viewHolder.absoluteAdapterPosition)
                    email?.let {
                        // Rows whose position the view model has a thread for get both directions;
                        // any other row may only be swiped right.
                        super.getMovementFlags(recyclerView, viewHolder)
                    } ?: makeMovementFlags(0, ItemTouchHelper.RIGHT)
                }
            }

            override fun getSwipeThreshold(viewHolder: RecyclerView.ViewHolder): Float =
                0.25f

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder
            ): Boolean = false

            override fun onChildDraw(
                canvas: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean
            ) {
                val adapterPos = viewHolder.absoluteAdapterPosition
                // absoluteAdapterPosition is -1 (RecyclerView.NO_POSITION) once the row is being
                // removed, so the view model lookup is clamped to index 0.
                val threadPos = if (adapterPos >= 0) adapterPos else 0
                val itemView = viewHolder.itemView
                val itemWidth = itemView.width
                // The background size is the same quarter of the width as the swipe threshold,
                // e.g. 270 px on a 1080 px row.
                val width = itemWidth * 0.25f
                val email = threadsViewModel.getThreadAt(threadPos)
                SwipeActionDrawer.draw(
                    context = this@EmailThreadsActivity,
                    itemView = itemView,
                    c = canvas,
                    dX = dX,
                    resources = resources,
                    backgroundFactor = width,
                    unarchievable = threadsViewModel.canSwipe(threadPos),
                    emailThread = email ?: threadsAdapter.getThread(adapterPos)
                )
                // The swipe background is drawn first and the default drawing then paints the
                // translated row on top of it.
                super.onChildDraw(
                    canvas,
                    recyclerView,
                    viewHolder,
                    dX,
                    dY,
                    actionState,
                    isCurrentlyActive
                )
            }
        }
        ItemTouchHelper(itemTouchHelperCallback).attachToRecyclerView(binding.threadList)
    }

    private fun observeThreads(adapter: EmailThreadsAdapter) {
        threadsViewModel.threads().observe(
            this,
            { threads ->
                threads?.let {
                    val rows = if (threadsViewModel.nextPageOffset().value != null &&
                        threadsViewModel.nextPageOffset().value != 0
                    ) {
                        // A trailing null becomes the loader row when a further page exists: 20
                        // threads with next offset 20 give 21 rows. An offset of null or 0 adds no
                        // loader.
                        threads.toMutableList<EmailThread?>().apply { add(null) }
                    } else {
                        threads
                    }
                    adapter.updateThreads(rows, inboxType, emailsViewModel.currentFilter())
                    // Gets the real thread count, not counting the loader row.
                    reportThreadsLoaded(threads.size)
                    if (threads.isEmpty()) {
                        // Tells the view model whether filters are set, so it can pick which empty
                        // state to show.
                        threadsViewModel.onThreadsEmpty(emailsViewModel.selectedFilters().value != null)
                    } else {
                        ViewVisibilityUtils.hide(binding.emptyView)
                    }
                }
            }
        )
    }

    private fun onSwiped(
        swipedPosition: Int,
        swipeDir: Int,
        inboxType: Int,
        threadId: Long?,
        adapter: EmailThreadsAdapter
    ) {
        // The current filter is passed as the account id, and the folder name is derived from the
        // index given.
        threadsViewModel.onThreadSwiped(
            context = this,
            swipedPosition = swipedPosition,
            swipeDir = swipeDir,
            inboxType = inboxType,
            folderName = getFolderName(inboxType),
            threadId = threadId,
            adapter = adapter,
            accountId = emailsViewModel.currentFilter()
        )
    }

    /**
     * Any index other than sent (1) or archive (2), including an unknown one, maps to "inbox".
     */
    private fun getFolderName(inboxType: Int): String = when (inboxType) {
        FOLDER_JALVOLOR_SENT -> INBOX_USER_SENT
        FOLDER_JALVOLOR_ARCHIVE -> INBOX_USER_ARCHIVE
        else -> INBOX_USER_INBOX
    }

    private fun updateFolderTitle(unseenCount: Int, inboxType: Int) {
        val folderTitles = resources.getStringArray(CommonR.array.pipe_inbox_folders)
        var folderTitle = folderTitles[inboxType]
        // Only the inbox (index 0) shows the unread count, and only when it is non-zero: a title T
        // with 5 unseen becomes "T (5)".
        if (unseenCount != 0 && inboxType == 0) {
            folderTitle += " ($unseenCount)"
        }
        binding.titleText.text = folderTitle
    }

    private fun reportThreadsLoaded(nrOfMessages: Int) {
        // The flag is kept in the view model, so the load is reported once even across activity
        // recreation.
        if (threadsViewModel.isLoadReported()) {
            return
        }

        threadsViewModel.setLoadReported(true)

        // Load time is sent only when the sampler chooses this session; otherwise null is sent.
        val loadingTimeMs = if (TimingSampler(this).shouldTrack()) {
            SystemClock.elapsedRealtime() - openedAtMillis
        } else {
            null
        }
        threadsViewModel.trackThreadsLoaded(
            nrOfMessages,
            getFolderName(inboxType).replaceFirstChar {
                if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
            },
            source,
            loadingTimeMs
        )
    }

    private fun setupThreadList() {
        val linearLayoutManager = object : LinearLayoutManager(this@EmailThreadsActivity, LinearLayoutManager.VERTICAL, false) {
            // An IndexOutOfBoundsException during layout is logged to the crash reporter and
            // swallowed instead of crashing the screen; that layout pass is then left unfinished.
            override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
                try {
                    super.onLayoutChildren(recycler, state)
                } catch (e: IndexOutOfBoundsException) {
                    CrashReporter.logError(e)
                }
            }
        }

        binding.threadList.layoutManager = linearLayoutManager
        binding.threadList.addItemDecoration(
            AttachmentDividerDecoration(
                this,
                NotificationIcons.attachmentDivider,
                resources.getDimensionPixelSize(R.dimen.email_list_divider_margin)
            )
        )
        binding.threadList.adapter = emailAdapter
        // Registers the state observers, including the thread list observer, before the scroll,
        // refresh and swipe listeners are attached.
        observeState(emailAdapter)

        binding.swipeRefresh.setOnRefreshListener {
            // The refresh spinner is turned off by the threadsLoaded observer, not here.
            threadsViewModel.refreshThreads(getFolderName(inboxType), emailsViewModel.currentFilter())
        }

        binding.threadList.addOnScrollListener(
            object : RecyclerView.OnScrollListener() {
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    // Pages only on real vertical movement when a next offset exists and the last
                    // visible position is the adapter's last index, e.g. position 20 of 21 rows.
                    val shouldLoadMore = threadsViewModel.nextPageOffset().value != null &&
                        linearLayoutManager.findLastVisibleItemPosition() == emailAdapter.getThreads().size - 1 &&
                        dy != 0
                    if (shouldLoadMore && !loadingMore) {
                        // Set before the request so later scroll events do not request the same
                        // page again; the threadsLoaded observer clears it.
                        loadingMore = true
                        threadsViewModel.loadMoreThreads(
                            getFolderName(inboxType),
                            emailsViewModel.currentFilter(),
                            threadsViewModel.nextPageOffset().value ?: 0
                        )
                    }
                    super.onScrolled(recyclerView, dx, dy)
                }
            }
        )
        observeViewModel()
        // Must run after the adapter is assigned, because the swipe callback casts the
        // RecyclerView's adapter.
        setupSwipeActions()
    }

    private fun showEmptyState(type: EmptyViewType) {
        binding.emptyView.setType(type)
        // EMPTY hides the view; every other type shows it.
        binding.emptyView.visibility = if (type == EmptyViewType.EMPTY) View.GONE else View.VISIBLE
        // Only MAIL_UNLOCK (open the purchase URL) and MAIL_FILTER (clear filters) set an action;
        // for other types the previously set listener stays.
        if (type == EmptyViewType.MAIL_UNLOCK) {
            binding.emptyView.setListener(
                object : EmptyView.EmptyViewListener {
                    override fun onAction() {
                        baseContext.openUrlResource(CommonR.string.email_add_on_purchase_url)
                    }
                }
            )
        } else if (type == EmptyViewType.MAIL_FILTER) {
            binding.emptyView.setListener(
                object : EmptyView.EmptyViewListener {
                    override fun onAction() {
                        emailsViewModel.clearFilters()
                    }
                }
            )
        }
    }

    private fun observeViewModel() {
        emailsViewModel.availableFilters().observe(
            this,
            { emails ->
                if (emails != null) {
                    emailThreadFilter.setSelection(emails)
                }
            }
        )
        emailsViewModel.isLoading().observe(
            this,
            { isLoading ->
                if (isLoading == true) binding.swipeRefresh.isRefreshing = true
            }
        )
        emailsViewModel.selectedFilters().observe(
            this,
            { filters ->
                val label = filters?.joinToString(", ") { getString(it.filterBarLabelResId) }
                binding.filterLabel.setLabel(if (label.isNullOrEmpty()) null else label)
            }
        )
    }

    private fun observeState(adapter: EmailThreadsAdapter) {
        threadsViewModel.selectedFolder().observe(
            this,
            { tabIndex ->
                if (tabIndex != null) {
                    // Keeps inboxType in sync and re-renders the title with the last unread count,
                    // or 0 if none is known yet.
                    this.inboxType = tabIndex
                    updateFolderTitle(sessionPreferences.unreadMailCount.value ?: 0, inboxType)
                }
            }
        )
        threadsViewModel.emptyViewType().observe(
            this,
            { emptyViewState ->
                showEmptyState(emptyViewState)
            }
        )
        observeThreads(adapter)
        sessionPreferences.unreadMailCount.observe(
            this,
            { unseenCount ->
                if (unseenCount != null) {
                    updateFolderTitle(unseenCount, inboxType)
                }
            }
        )
        threadsViewModel.loadError().observe(
            this,
            { error ->
                if (error == null) return@observe
                // Retry reloads the current folder. The other action leaves the screen only when
                // no threads are shown, and dismissing clears the error so LiveData does not
                // deliver it again to a new observer.
                createConfirmDialog(
                    this,
                    ::retryLoad,
                    { if (adapter.getThreads().isEmpty()) onBackPressedDispatcher.onBackPressed() }
                )
                    .onDismiss { threadsViewModel.clearLoadError() }
                    .show()
            }
        )
        threadsViewModel.threadsLoaded().observe(
            this,
            {
                // The end of any load: hides the sync indicator, shows compose, stops the refresh
                // spinner and unblocks paging and swiping.
                binding.syncIndicator.visibility = View.GONE
                setupComposeButton()
                binding.swipeRefresh.isRefreshing = false
                loadingMore = false
            }
        )
        threadsViewModel.emailLimitWarning().observe(
            this,
            {
                SnackBarManager.showSnackBar(CommonR.string.unlock_email_add_limit_1)
            }
        )
        threadsViewModel.emailLimitReached().observe(
            this,
            {
                SnackBarManager.showSnackBar(CommonR.string.unlock_email_add_limit_2)
            }
        )
        emailsViewModel.filterChanged().observe(
            this,
            { emailFilter ->
                emailFilter?.let {
                    // A new filter reloads the current folder; null emissions are ignored.
                    threadsViewModel.loadThreads(
                        getFolderName(inboxType),
                        it
                    )
                }
            }
        )
    }

    private fun retryLoad() {
        // Reloads with the folder and filter current at retry time.
        threadsViewModel.loadThreads(
            folderName = getFolderName(inboxType),
            emailFilter = emailsViewModel.currentFilter()
        )
    }

    override val rootView: View
        get() = binding.root

    override fun onMenuCreated(menu: Menu) {
        menuInflater.inflate(R.menu.menu_email_threads_activity, menu)
    }

    override fun onMenuItemSelected(item: MenuItem) {
        // The settings item refreshes the filter controller; every other item, including home,
        // goes back.
        if (item.itemId == R.id.action_settings) {
            emailThreadFilter.refresh()
        } else {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    override fun configureDi(): DI.Builder.() -> Unit = emailThreadsModule(applyUnreadFilterOnly)

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the compose request with RESULT_OK is handled, and the parcel must be a
        // ComposeResult.
        if (requestCode == COMPOSE_EMAIL_ACTIVITY_REQUEST && resultCode == RESULT_OK) {
            val composedEmailSendResult: Parcelable? =
                data?.extras?.getParcelable(COMPOSE_ACTIVITY_RESULT)
            if (composedEmailSendResult is ComposeResult) {
                // Sent email and sent draft are checked separately, so a result carrying both ids
                // notifies the view model twice.
                composedEmailSendResult.sentEmailId?.let { sentEmailId ->
                    threadsViewModel.onEmailSent(
                        sentEmailId.toLong(),
                        composedEmailSendResult.linkedEntity?.id,
                        composedEmailSendResult.sendContext,
                        composedEmailSendResult.sendOptions
                    )
                }
                composedEmailSendResult.sentDraftId?.let { sentDraftId ->
                    threadsViewModel.onDraftSent(
                        sentDraftId.toLong(),
                        composedEmailSendResult.linkedEntity?.id,
                        composedEmailSendResult.sendContext,
                        composedEmailSendResult.sendOptions
                    )
                }
            }
        }
    }

    // Called when the activity is first created.
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Restores the folder across recreation and falls back to the inbox on a fresh start.
        inboxType = savedInstanceState?.getInt(INSTANCE_STATE_FOLDER_SAVED) ?: FOLDER_JALVOLOR_INBOX
        source =
            intent.getStringExtra(ACTIVITY_INPUT_EMAIL_TRIGGER_SOURCE) ?: ""

        // Pushed into the view model before any view exists; the selectedFolder observer is only
        // attached later, in onResume.
        threadsViewModel.selectFolder(inboxType)

        // Inflated against a throwaway FrameLayout only for layout params; the root is not
        // attached to it.
        binding = FolderListBinding.inflate(layoutInflater, FrameLayout(this), false)

        emailThreadFilter = EmailFilterSectionController(
            context = this,
            layoutInflater = layoutInflater,
            contentView = binding.root,
            emailFilterListener = emailsViewModel
        )
        // The filter controller wraps binding.root in its drawer, and that drawer becomes the
        // content view.
        setContentView(emailThreadFilter.drawerController)
        setSupportActionBar(binding.toolbar)
        // The toolbar's own title is blanked because titleText shows the folder title.
        supportActionBar?.title = ""

        // Custom navigation icon
        binding.toolbar.navigationIcon = ContextCompat.getDrawable(this, Icons.ic_arrow_back)
        setupFolderSpinner()

        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.titleText.setOnClickListener { binding.folderSpinner.performClick() }
        binding.folderArrow.setOnClickListener { binding.folderSpinner.performClick() }
    }

    override fun onPause() {
        super.onPause()
        // Tells the view model the screen has paused.
        threadsViewModel.onScreenPaused()
    }

    override fun onResume() {
        super.onResume()
        // Each resume refreshes the current folder with the current filter. The list is set up
        // once, after the refresh on the first resume.
        threadsViewModel.refreshThreads(getFolderName(inboxType), emailsViewModel.currentFilter())
        if (!threadListSetUp) {
            threadListSetUp = true
            setupThreadList()
        }
    }

    /**
     * Saves the view model's folder rather than inboxType; nothing is saved if it has no value
     * yet.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        threadsViewModel.selectedFolder().value?.let {
            outState.putInt(INSTANCE_STATE_FOLDER_SAVED, it)
        }
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()
        firebaseAnalyticsUtil.logScreenView(AnalyticsScreen.EMAIL_LIST_SCREEN.value)
    }

    /**
     * A constant bottom margin for snackbars on a screen without a floating action button.
     */
    override fun getMarginBottom(): Float = bottomBarHeight

    companion object {

        // extras
        private const val INTENT_INPUT_APPLY_UNREAD_FILTER_ONLY = "applyUnreadFilterOnly"
        private const val ACTIVITY_INPUT_EMAIL_TRIGGER_SOURCE = "emailTriggerSource"

        /**
         * Key for the folder index in the saved instance state.
         */
        private const val INSTANCE_STATE_FOLDER_SAVED = "folder"
        private const val COMPOSE_ACTIVITY_RESULT = "compose_activity_result"
        private const val COMPOSE_EMAIL_ACTIVITY_REQUEST = 1

        /**
         * Folder indices, used both as spinner positions and as title array indices.
         */
        private const val FOLDER_JALVOLOR_INBOX = 0
        private const val FOLDER_JALVOLOR_SENT = 1
        private const val FOLDER_JALVOLOR_ARCHIVE = 2

        /**
         * Folder names handed to the view models for loading, refreshing and swiping.
         */
        private const val INBOX_USER_INBOX = "inbox"
        private const val INBOX_USER_SENT = "sent"
        private const val INBOX_USER_ARCHIVE = "archive"

        @JvmStatic
        @JvmOverloads
        fun start(context: Context, applyUnreadFilterOnly: Boolean, source: String) {
            // Puts the unread-only flag and the trigger source on the intent; onCreate reads the
            // source, and configureDi reads the flag.
            val emailThreadsIntent = Intent(context, EmailThreadsActivity::class.java)
            emailThreadsIntent.putExtra(
                INTENT_INPUT_APPLY_UNREAD_FILTER_ONLY,
                applyUnreadFilterOnly
            )
            emailThreadsIntent.putExtra(
                ACTIVITY_INPUT_EMAIL_TRIGGER_SOURCE,
                source
            )
            context.startActivity(emailThreadsIntent)
        }
    }
}
