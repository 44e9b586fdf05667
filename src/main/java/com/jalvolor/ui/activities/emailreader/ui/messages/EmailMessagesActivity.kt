/*
 * Shows an email thread, or one message when only a message id is given, as an expandable list
 * with a header card for a linked deal or lead. onCreate inflates the binding and checks the
 * intent ids. setupContent then wires an adapter to EmailThreadViewModel and observes its LiveData
 * and flows for messages, read state, link results and confirmation requests. Linking runs through
 * a separate screen started for a result, and onActivityResult passes the chosen deal or lead id
 * back to the view model. Linked ids are saved in onPause and refreshed in onResume, so changes
 * made after opening the deal or lead show on return.
 */
package com.jalvolor.ui.activities.emailreader.ui.messages

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import com.jalvolor.base.presentation.core.BaseAuthedActivity
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.customsnackbar.SnackbarPosition
import com.jalvolor.common.util.ConnectivityChecker as NetworkUtils
import com.jalvolor.common.util.launchSafe
import com.jalvolor.datasource.local.MailAttachmentsLocalDataSource
import com.jalvolor.models.Deal
import com.jalvolor.ui.activities.emailreader.createConfirmDialog
import com.jalvolor.util.DialogUtils
import com.jalvolor.util.LeadValueMapper
import com.jalvolor.util.DateFormatter as LocaleHelper
import app.ui.binding.EmailReaderBinding2 as EmailReaderBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import app.lead2.Lead
import router.args.DealLeadLinkingInitArgs
import router.args.LinkingResultArgs
import app.mail.messages.MailActions
import app.mail.messages.DefaultMailActions
import app.mail.messages.MessageListAdapter
import app.mail.messages.SeparatorItemDecoration
import app.util2.NoteMenuRes
import modules.emailMessagesModule
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import app.theme.Icons
import analytics3.AnalyticsScreen
import snackbar.SnackBarManager
import com.jalvolor.R
import app.view.ViewVisibilityUtils
import app.navigation2.ScreenNavigator
import app.session.SessionDependencies

class EmailMessagesActivity : BaseAuthedActivity() {

    private lateinit var binding: EmailReaderBinding

    private val localeHelper: LocaleHelper by instance()
    private val leadValueMapper: LeadValueMapper by instance()
    private val networkUtils: NetworkUtils by instance()
    private val mailAttachmentDS: MailAttachmentsLocalDataSource by instance()

    // The message rows read the session (reply shows on the user's own messages); the deal/lead
    // card opens the linked deal or lead through the screen navigator.
    private val imageLoader: SessionDependencies get() = session
    private val dealNavigator: ScreenNavigator get() = router

    /**
     * Built through the factory from DI; ViewModelProvider returns the same instance for this
     * activity across configuration changes.
     */
    private val viewModel: EmailThreadViewModel by lazy {
        ViewModelProvider(this, di.direct.instance<ViewModelFactory>())[EmailThreadViewModel::class.java]
    }

    /**
     * -1 means no thread id was passed; isThreadOrMessageValid decides whether that is acceptable.
     */
    private val threadId by lazy { intent.getLongExtra(KEY_THREAD_ID, -1) }
    /**
     * Created on first use; configureDi passes a lambda rather than the value, so the instance is
     * only built when the module asks for it, and the adapter and bindDealAndLead share that same
     * object.
     */
    private val threadHelper: MailActions by lazy {
        DefaultMailActions(
            sessionPrefs,
            resources,
            userSelfStorageHelper.getString("user.cc.email"),
            localeHelper,
            analyticsManager
        )
    }

    // Message ids handed over to deal/lead linking
    private var selectedMessageIds: List<Long> = emptyList()

    /* set once a deal or lead is bound to the card; the card action opens it */
    private var dealPending = false
    private var leadPending = false

    override fun getMarginBottom(): Float = SnackbarPosition.DETAILS.value

    override fun configureDi(): DI.Builder.() -> Unit = emailMessagesModule({ threadHelper }, threadId)

    private fun setupToolbar() {
        setSupportActionBar(binding.toolbar)
        binding.toolbar.apply {
            setNavigationIcon(Icons.ic_arrow_back)
            setNavigationOnClickListener { onNavigateUpClick(it) }
        }
    }

    private fun onNavigateUpClick(view: View) {
        onBackPressedDispatcher.onBackPressed()
    }

    private fun showDeleteThreadDialog() {
        createConfirmDialog(
            this,
            ::onDeleteThreadConfirmed,
            ::onDeleteThreadCancelled,
        ).show()
    }

    private fun onDeleteThreadConfirmed() {
        viewModel.deleteThread()
    }

    private fun onDeleteThreadCancelled() {
        // Do nothing
    }

    private fun showRemoveMessageDialog() {
        createConfirmDialog(this, ::onRemoveMessageConfirmed, ::onRemoveMessageCancelled).show()
    }

    /**
     * Confirming a message removal reloads the whole thread instead of editing the list in place.
     */
    private fun onRemoveMessageConfirmed() {
        viewModel.loadThread()
    }

    private fun onRemoveMessageCancelled() {
        // Do nothing
    }

    private fun setupLinkDealButton() {
        ViewVisibilityUtils.show(binding.linkDealLeadButton)
        binding.linkDealLeadButton.setOnClickListener(::onLinkDealClick)
    }

    /**
     * The view model is told first, then the linking screen starts with the last selection cached
     * from selectedMessageIds and this thread id; its answer returns in onActivityResult under
     * RC_DEAL_LEAD_LINKING.
     */
    private fun onLinkDealClick(view: View) {
        viewModel.onLinkDealLeadClick()
        val linkingArgs =
            DealLeadLinkingInitArgs(personIds = selectedMessageIds, emailThreadId = threadId)
        router
            .openActivityForResult(this, linkingArgs, RC_DEAL_LEAD_LINKING, "mail message")
    }

    private fun showLinkErrorSnackBar(show: Boolean) {
        SnackBarManager.showSnackBar(R.string.mail_link_failed)
    }

    private fun showLinkInfoSnackBar(show: Boolean) {
        SnackBarManager.showSnackBar(R.string.mail_linked)
    }

    private fun showEmptyThreadView() {
        binding.emptyOverlay.visibility = View.VISIBLE
    }

    /**
     * A non-null id loads only that message, hides mark-read and delete, and takes the subject
     * from the first message; null loads the whole thread and wires the thread actions. The
     * loading indicator shown here is hidden again by observeThreadDetails, which runs right
     * after.
     */
    private fun loadMessage(messageId: Long?) {
        if (messageId != null) {
            viewModel.loadSingleMessage(messageId)
            binding.markReadButton.visibility = View.GONE
            binding.deleteButton.visibility = View.GONE
            observeThreadSubject()
        } else {
            viewModel.loadThread()
            setupMessageActions()
        }
        ViewVisibilityUtils.show(binding.loadingIndicator)
        observeThreadDetails()
    }

    private fun hideLinkDealProgress() {
        ViewVisibilityUtils.hide(binding.loadingIndicator)
    }

    private fun setupContent(messageId: Long?) {
        val messageAdapter = MessageListAdapter(
            imageLoader,
            viewModel,
            threadHelper,
            networkUtils,
            mailAttachmentDS,
            session.userId
        )

        binding.threadList.layoutManager = LinearLayoutManager(this)
        binding.threadList.adapter = messageAdapter

        loadMessage(messageId)

        setupToolbar()
        observeActionDialogs()

        binding.threadList.addItemDecoration(SeparatorItemDecoration())

        // Null emissions are ignored and an empty list shows the empty overlay. Otherwise the
        // first message is expanded before the list reaches the adapter, and the title uses the
        // size as both quantity and format argument, so three messages pass 3 twice.
        viewModel.messages().observe(this, { messages ->
            if (messages != null) {
                messages.ifEmpty { null }?.let {
                    it.first().also { message -> message.setExpanded(true) }
                    messageAdapter.updateMessages(it)
                    supportActionBar?.setTitle(
                        resources.getQuantityString(
                            R.plurals.mail_messages_count,
                            it.size,
                            it.size
                        )
                    )
                } ?: showEmptyThreadView()
            }
        })

        // Only the row with the changed id is refreshed, not the whole list.
        viewModel.updatedMessageId().observe(this, { id ->
            if (id != null) {
                messageAdapter.refreshItem(id)
            }
        })
        viewModel.finishRequested().observe(this, { finishRequested ->
            if (finishRequested == true) {
                finish()
            }
        })
        // collectLatest cancels handling of an older value when a newer one arrives;
        // lifecycleScope stops collection when the activity is destroyed.
        lifecycleScope.launch {
            viewModel.mailActionsEnabled().collectLatest { mailActionsEnabled ->
                setMailActionsVisible(mailActionsEnabled)
            }
        }
        viewModel.linkError().observe(this, { show ->
            showLinkErrorSnackBar(show)
        })
        viewModel.linkInfo().observe(this, { show ->
            showLinkInfoSnackBar(show)
        })
        // Cached so that onLinkDealClick sends the current selection to the linking screen.
        viewModel.selectedMessageIds().observe(this, {
            selectedMessageIds = it
        })
    }

    private fun setupMessageActions() {
        viewModel.thread().observe(this, { thread ->
            if (thread != null) {
                binding.subjectText.text =
                    thread.subject?.takeIf { it.isNotEmpty() } ?: getString(R.string.no_subject)

                // Mark-read is offered only for threads in the inbox or archive folder; a null
                // folder list leaves the button's visibility as it was.
                thread.folders?.let {
                    if (it.contains("inbox") || it.contains("archive")) {
                        binding.markReadButton.visibility = View.VISIBLE
                    } else {
                        binding.markReadButton.visibility = View.GONE
                    }
                }
            }
        })
        // The read state is an Int flag: 1 switches to the unread icon. The click sends the
        // opposite value, so 0 becomes 1 and any other value becomes 0. Each emission replaces the
        // listener, so a click always uses the latest state.
        viewModel.readState().observe(this, { isUnreadAnyMessage ->
            if (isUnreadAnyMessage != null) {
                if (isUnreadAnyMessage == 1) {
                    binding.markReadButton.setImageResource(Icons.ic_mark_unread)
                }
                binding.markReadButton.setOnClickListener {
                    viewModel.setReadState((if (isUnreadAnyMessage == 0) 1 else 0))
                }
            }
        })

        binding.deleteButton.setOnClickListener(::onDeleteButtonClick)
    }

    /**
     * Confirming deletes the thread; the negative button tells the view model the confirmation is
     * no longer visible.
     */
    private fun onDeleteButtonClick(view: View?) {
        DialogUtils.showConfirmationDialog(
            context = this,
            message = resources.getString(R.string.mail_remove_mail_thread_confirmation),
            title = resources.getString(R.string.remove),
            positiveButtonListener = {
                viewModel.deleteThread()
            },
            negativeButtonListener = { _, _ ->
                viewModel.setDeleteConfirmationVisible(false)
            }
        )
    }

    /**
     * When enabled, the menu is shown and rebuilt with the view model as its click listener; when
     * disabled it is only hidden.
     */
    private fun setMailActionsVisible(enableMailActions: Boolean) {
        if (enableMailActions) {
            binding.actionMenu.visibility = View.VISIBLE
            binding.actionMenu.setupMenu(
                NoteMenuRes.mail_message,
                0
            )
            binding.actionMenu.setAddIcon(Icons.ic_add)
            binding.actionMenu.setOnMenuClickListener(viewModel)
        } else {
            binding.actionMenu.visibility = View.GONE
        }
    }

    /**
     * Each flag is consumed by one click: the click opens what was bound and clears its flag, so
     * further clicks do nothing until bindDealAndLead sets a flag again. With both flags set, one
     * click opens the deal and then the lead.
     */
    private fun setupFabClick() {
        binding.dealLeadCard.actionButton.setOnClickListener {
            if (dealPending) {
                viewModel.openLinkedDeal()
                dealPending = false
            }

            if (leadPending) {
                viewModel.openLinkedLead()
                leadPending = false
            }
        }
    }

    /**
     * Used only in single-message mode, where setupMessageActions, which sets the subject from the
     * thread, is not run.
     */
    private fun observeThreadSubject() {
        viewModel.messages().observe(this, {
            if (!it.isNullOrEmpty()) {
                binding.subjectText.text = it[0].subject
                    ?.takeIf { subject -> subject.isNotEmpty() } ?: getString(R.string.no_subject)
            }
        })
    }

    /**
     * Registers the deal/lead observer, then resets the link button label and the card's click
     * handler.
     */
    private fun observeThreadDetails() {
        viewModel.dealAndLead().observe(this, { dealAndLead ->
            bindDealAndLead(dealAndLead.first, dealAndLead.second)
        })
        hideLinkDealProgress()
        binding.linkDealLeadButton.text = resources.getString(R.string.link_deal_or_lead)
        setupFabClick()
    }

    private fun observeActionDialogs() {
        viewModel.askRemoveMessageConfirm().observe(this, { askRemoveConfirm ->
            if (askRemoveConfirm == true) {
                showRemoveMessageDialog()
            }
        })
        viewModel.askDeleteThreadConfirm().observe(this, { askDeleteConfirm ->
            if (askDeleteConfirm == true) {
                showDeleteThreadDialog()
            }
        })
    }

    /**
     * Deal and lead are each bound in their own main-thread coroutine onto the same header card
     * and link button. The deal flag is set before its coroutine starts, while the lead flag is
     * set only once its coroutine runs.
     */
    private fun bindDealAndLead(deal: Deal?, lead: Lead?) {
        deal?.let {
            dealPending = true
            lifecycleScope.launchSafe(Dispatchers.Main) {
                MessageDealBinder(
                    cardView = binding.threadHeader.root,
                    linkButton = binding.linkDealLeadButton,
                    context = this@EmailMessagesActivity,
                    isDeleted = it.isDeleted
                )
                    .bindDeal(
                        deal = it,
                        dealNavigator = dealNavigator
                    )
                threadHelper.setDealCurrency(it.currency)
                ViewVisibilityUtils.show(binding.threadHeader.root)
            }
        }
        lead?.let {
            lifecycleScope.launchSafe(Dispatchers.Main) {
                leadPending = true
                MessageDealBinder(
                    cardView = binding.threadHeader.root,
                    linkButton = binding.linkDealLeadButton,
                    context = this@EmailMessagesActivity,
                    isDeleted = it.isDeleted
                )
                    .bindLead(
                        lead = it,
                        leadValueMapper = leadValueMapper,
                        dealNavigator = dealNavigator
                    )
                ViewVisibilityUtils.show(binding.threadHeader.root)
            }
        }

        // setup link-deal if view has no deal/lead
        if (deal == null && lead == null) {
            setupLinkDealButton()
            ViewVisibilityUtils.hide(binding.threadHeader.root)
        }
    }

    /**
     * Valid when a thread id is present, or when it is -1 but a message id exists: (5, null) and
     * (-1, 7) pass, (-1, null) fails.
     */
    private fun isThreadOrMessageValid(threadId: Long, messageId: Long?): Boolean {
        return ((threadId == -1L && messageId != null) || threadId != -1L)
    }

    /**
     * Invalid ids close the activity without showing any content.
     */
    private fun setupContentIfValid(messageId: Long?) {
        when (isThreadOrMessageValid(threadId, messageId)) {
            true -> setupContent(messageId)
            else -> finish()
        }
    }

    /*
    ###########################
        Override
    ###########################
    */

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Only the linking request is handled. A missing result or one of another type is ignored;
        // a result may carry a deal id, a lead id or both, and each is linked separately with its
        // new and suggestion flags.
        when (requestCode) {
            RC_DEAL_LEAD_LINKING -> {
                if (resultCode == Activity.RESULT_OK) {
                    val linkingArgs =
                        data?.extras?.getParcelable<Parcelable>("compose_activity_result") as? LinkingResultArgs
                    linkingArgs?.let {
                        it.optDealId?.let { dealId ->
                            viewModel.linkDeal(dealId, it.isNew, it.isSuggestion)
                        }
                        it.optLeadId?.let { leadId ->
                            viewModel.linkLead(leadId, it.isNew, it.isSuggestion)
                        }
                    }
                }
            }
        }
    }

    /**
     * The -1 default of the message extra becomes null, so later code only has to check for null.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = EmailReaderBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupContentIfValid(
            intent.getLongExtra(KEY_MESSAGE_ID, -1).let {
                if (it == -1L) null else it
            }
        )
    }

    /**
     * The ids of the currently linked deal and lead are kept so that onResume can reload them
     * after another screen, such as the opened deal, was in front.
     */
    override fun onPause() {
        super.onPause()
        viewModel.setLastDealId(viewModel.linkedDeal().value?.id)
        viewModel.setLastLeadId(viewModel.linkedLead().value?.id)
    }

    override fun onResume() {
        super.onResume()
        viewModel.lastDealId()?.let {
            viewModel.refreshDeal(it)
        }
        viewModel.lastLeadId()?.let {
            viewModel.refreshLead(it)
        }
    }

    override fun onStart() {
        super.onStart()
        firebaseAnalyticsUtil.logScreenView(
            AnalyticsScreen.EMAIL_DETAILS_SCREEN.value
        )
    }

    /*
    ###########################
        Companion
    ###########################
    */

    companion object Launcher {
        /**
         * Extra keys shared by start and the reads in this activity.
         */
        private const val KEY_THREAD_ID = "threadId"
        private const val KEY_MESSAGE_ID = "messageId"

        /**
         * Request code that onActivityResult matches for the linking screen.
         */
        private const val RC_DEAL_LEAD_LINKING = 1

        /**
         * Ids are put as nullable extras; a null message id reads back as -1 in onCreate and
         * becomes null again there.
         */
        @JvmStatic
        fun start(context: Context, threadId: Long?, messageId: Long? = null) {
            val intent = Intent(context, EmailMessagesActivity::class.java).apply {
                putExtra(KEY_THREAD_ID, threadId)
                putExtra(KEY_MESSAGE_ID, messageId)
            }
            context.startActivity(intent)
        }
    }
}
