/*
 * Shows one deal as a screen: a header with title, person, organization, amount, product count,
 * stage selector and won/lost/reopen buttons, above a two-page pager holding a timeline and a
 * custom-field list. The deal id comes from the launching intent; onCreate finishes the activity
 * at once when it is missing, and otherwise builds the pages and wires observers on three view
 * models. The deal view model drives the header, options menu and FAB actions, the timeline view
 * model drives paging, uploads and navigation from timeline rows, and the fields view model drives
 * navigation from the field list. Results from child screens come back through onActivityResult
 * and become status changes, uploads or analytics events. onResume refreshes all content and
 * subscribes to file-upload notifications, and onPause drops that subscription and saves any
 * changed stage.
 */
package com.jalvolor.ui.activities.dealdetails.view

import alerts.AlertListener
import analytics.AnalyticsManager
import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.res.Configuration
import android.net.Uri
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope
import androidx.viewpager.widget.ViewPager
import background.BackgroundSchedulers
import base.BaseActivity
import camera.CameraHelper
import com.google.android.material.appbar.AppBarLayout
import com.jalvolor.JalvolorApp
import com.jalvolor.R
import com.jalvolor.analytics.event.Source
import com.jalvolor.analytics.event.contacts.ContactDetailsOpened
import com.jalvolor.analytics.event.contacts.DealDetailsOpened
import com.jalvolor.analytics.event.contacts.OrganizationDetailsOpened
import com.jalvolor.analytics.event.unsorted.DealEditedCustomField
import com.jalvolor.analytics.event.unsorted.DetailView
import com.jalvolor.analytics.event.unsorted.DetailViewHistoryTabChanged
import com.jalvolor.analytics.event.unsorted.LostReasonEdited
import com.jalvolor.analytics.event.unsorted.Tab
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.view.common.CallInfo
import com.jalvolor.di.screen.DealDetailsScreenModule
import com.jalvolor.models.Currency
import com.jalvolor.models.DealStatus
import com.jalvolor.models.EntityId
import com.jalvolor.presentation.timeline.TimelineView
import com.jalvolor.presentation.timeline.TimelineViewModel
import com.jalvolor.repositories.FileUploadNotifications
import com.jalvolor.ui.activities.activitydetailmvvm.ActivityDetailNavigator
import com.jalvolor.ui.activities.call.CallOptionsDialog
import com.jalvolor.ui.activities.customfieldedit.CustomFieldEditActivity
import com.jalvolor.ui.activities.dealdetails.viewmodel.DealDetailsViewModel
import com.jalvolor.ui.activities.dealdetails.viewmodel.DealDetailsViewModelImpl
import com.jalvolor.ui.activities.dealdetails.viewmodel.DealFieldsViewModel
import com.jalvolor.ui.activities.dealdetails.viewmodel.DealFieldsViewModelImpl
import com.jalvolor.ui.activities.dealdetails.viewmodel.DealTimelineViewModel
import com.jalvolor.ui.activities.dealedit.DealEditActivity
import com.jalvolor.ui.activities.dealedit.FeatureCapDialog
import com.jalvolor.ui.activities.emailreader.ui.messages.EmailMessagesActivity
import com.jalvolor.ui.activities.fileopen.FileOpenActivity
import com.jalvolor.ui.activities.fileopen.FileOpenSource
import com.jalvolor.ui.activities.lostreason.LostReasonActivity
import com.jalvolor.ui.activities.note.NoteCreateActivity
import com.jalvolor.ui.activities.note.NoteUpdateActivity
import com.jalvolor.ui.activities.organizationdetails.OrganizationDetailActivity
import com.jalvolor.ui.activities.persondetail.PersonDetailActivity
import com.jalvolor.ui.activities.splash.SplashActivity
import com.jalvolor.ui.fragments.audionotes.AudioNotePlayerDialog
import com.jalvolor.ui.fragments.audionotes.AudioNoteRecorderDialog
import com.jalvolor.ui.views.customfields.views.DealCustomFieldListView
import com.jalvolor.ui.views.other.DealStateButtonsView
import com.jalvolor.util.analytics.events.DealLost
import com.jalvolor.util.analytics.events.DealWon
import com.jalvolor.util.analytics.events.MessageOpened
import com.jalvolor.util.formatter.MonetaryFormatter
import com.jalvolor.util.other.ActivityResultDispatcher
import customfield.CustomField
import databinding.ActivityDealDetailsBinding
import disposables.DisposableBag
import featurecap.FeatureUsageCap
import filepicker.DocumentPickerHelper
import indicator.IndicatorViewPagerBinder
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import links.LinkOpener
import mainthread.MainThreadSchedulers
import navigation.DealProductsScreen
import navigator.TabNavigator
import net.lucode.hackware.magicindicator.MagicIndicator
import noteorigin.NoteOrigin
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import performance.FirebasePerformanceTracker
import pipeline.Stage
import reporting.EventReporter
import self.UserSelfStorageHelper
import snackbar.SnackBarQueue
import summary.OrganizationSummary
import summary.PersonSummary
import tabs.TabTitlesNavigatorAdapter

/**
 * Implements AlertListener so that any alert update refreshes the timeline page.
 */
class DealDetailsActivity : BaseActivity(), AlertListener {

    /**
     * Injected helpers are resolved by Kodein on first access, not at construction.
     */
    private val cameraHelper: CameraHelper by instance()
    private val documentPickerHelper: DocumentPickerHelper by instance()
    /**
     * Its only use here is as an argument to the DealLost analytics event in onActivityResult.
     */
    private val companyFeaturesUseCase: UserSelfStorageHelper by instance()
    /**
     * The deal-details trace is started in start() before launch and stopped in updateTitle each
     * time a title is shown.
     */
    private val performanceTracker: FirebasePerformanceTracker by instance()
    private val analyticsManager: AnalyticsManager by instance()

    /**
     * These three are assigned only in onCreate: the binding always, the two page views only in
     * setupContent when the deal id is valid; reading one before assignment throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var dealCustomFieldListView: DealCustomFieldListView
    private lateinit var dealTimelineView: TimelineView
    private lateinit var binding: ActivityDealDetailsBinding

    /**
     * Each view model is fetched through ViewModelProviders with the factory from DI, so it is
     * scoped to this activity and kept across configuration changes; lazy delays the factory
     * lookup until first use.
     */
    private val dealDetailsViewModel: DealDetailsViewModel by lazy {
        ViewModelProviders.of(this, di.direct.instance<ViewModelFactory>())
            .get(DealDetailsViewModelImpl::class.java)
    }
    /**
     * Requested as DealTimelineViewModel but used through the TimelineViewModel type; it feeds the
     * timeline page and performs photo and document uploads.
     */
    private val timelineViewModel: TimelineViewModel by lazy {
        ViewModelProviders.of(this, di.direct.instance<ViewModelFactory>())
            .get(DealTimelineViewModel::class.java)
    }
    /**
     * Given to DealCustomFieldListView as its data source, and its navigation events are observed
     * in observeDealEvents.
     */
    private val sharedViewModel: DealFieldsViewModel by lazy {
        ViewModelProviders.of(this, di.direct.instance<ViewModelFactory>())
            .get(DealFieldsViewModelImpl::class.java)
    }

    /**
     * Read once on first access; screenModule() depends on this value, while onCreate calls
     * readDealId() again directly.
     */
    private val dealId by lazy { readDealId() }

    private val disposables = DisposableBag()

    /**
     * Returns -1 when the intent is null or carries no deal id extra; -1 is the sentinel that
     * makes onCreate finish the screen.
     */
    private fun readDealId(): Long {
        val intent = intent
        return intent?.getLongExtra(EXTRA_DEAL_ID, -1L) ?: -1L
    }

    /**
     * The binding is inflated and set as content before setupToolbar, because the toolbar is taken
     * from the binding.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityDealDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setupToolbar()

        // Paired with cameraHelper.saveState in onSaveInstanceState; savedInstanceState is null on
        // a fresh launch.
        cameraHelper.restoreState(savedInstanceState)

        val dealId = readDealId()

        // Only a valid id builds the pages, FAB and observers; with -1 the activity finishes and
        // none of them exist.
        if (dealId != -1L) {
            setupContent(dealId)
            setupFab()
            observeDealViewModel(dealId)
            observeTimelineEvents(dealId)
            observeDealEvents(dealId)
        } else {
            finish()
        }

        // The app bar starts collapsed in landscape and expanded in every other orientation; this
        // runs even when the screen is finishing.
        val orientation = resources.configuration.orientation
        binding.appBarLayout.setExpanded(orientation != Configuration.ORIENTATION_LANDSCAPE)
    }

    /**
     * Camera state is written after the base class has filled the bundle, so it is restored in
     * onCreate through cameraHelper.restoreState.
     */
    @SuppressLint("MissingSuperCall")
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        cameraHelper.saveState(outState)
    }

    /**
     * Snackbars raised by the base class are anchored to this screen's coordinator layout.
     */
    override fun getViewConstraintLayoutSnackBarOrFallback(): View {
        val coordinatorLayout = binding.coordinatorLayout
        return coordinatorLayout
    }

    /**
     * Builds the screen's DI module from the lazily read dealId, which is -1 when the intent has
     * no deal id.
     */
    override fun screenModule(): Function1<DI.b_2, Unit> = DealDetailsScreenModule.create(dealId)

    /**
     * A back press first closes an open FAB menu; only when closeMenu returns false does the
     * normal back handling run.
     */
    override fun onBackPressed() {
        if (binding.fabMenu.closeMenu()) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Every upload notification, whatever its content, triggers a full timeline refresh.
     */
    private fun onFlowFileUploadNotification(event: FileUploadNotifications.Event) {
        dealTimelineView.refresh(Source.DEAL_SOURCE)
    }

    /**
     * Called again on each stageAndStatus emission, so the buttons and their listener are rebound
     * to the latest status.
     */
    private fun bindDealStateButtons(status: DealStatus) {
        binding.layoutDealDetails.dealStateButtons.bind(status, object : DealStateButtonsView.Listener {
            // A changed stage is saved before the status change, and the win is tracked with the
            // stage selector's current state.
            override fun onWonClicked() {
                updateDealStage()
                analyticsManager
                    .track(DealWon(binding.layoutDealDetails.dealDetailsStageSelector))
                dealDetailsViewModel
                    .changeStatus(DealStatus.WON)
            }

            // The status is not changed here; it becomes LOST only when the lost-reason screen
            // returns RESULT_OK to onActivityResult.
            override fun onLostClicked() {
                val intent = Intent(this@DealDetailsActivity, LostReasonActivity::class.java)
                // Request code 1: lost reason
                startActivityForResult(intent, 1)
            }

            // As with winning, any pending stage change is saved before the deal is reopened.
            override fun onReopenClicked() {
                updateDealStage()
                dealDetailsViewModel
                    .changeStatus(DealStatus.OPEN)
            }
        })
    }

    /**
     * saveStageIfChanged returns true only when it saved something, and only then is a delayed
     * "deal updated" snackbar queued; it runs on won, reopen and every onPause.
     */
    private fun updateDealStage() {
        val vm = dealDetailsViewModel

        if (vm.saveStageIfChanged(
                binding.layoutDealDetails.dealDetailsStageSelector.currentDealStage,
                binding.layoutDealDetails.dealDetailsStageSelector
            )
        ) {
            SnackBarQueue.setDelayedSnackBar(R.string.deal_updated)
        }
    }

    /**
     * Builds the two pager pages; page 0 is the timeline and page 1 the custom-field list, an
     * order that the tab titles and the tab-change tracking rely on.
     */
    private fun setupContent(dealId: Long) {
        dealCustomFieldListView = DealCustomFieldListView(this).also {
            it.bind(userSession(), dealId, sharedViewModel, localeHelper())
        }

        dealTimelineView = TimelineView(
            this,
            source = Source.DEAL_SOURCE
        ).also {
            it.bind(timelineViewModel)
        }

        val resources = resources
        val adapter = DealDetailsPagerAdapter(
            resources,
            dealTimelineView,
            dealCustomFieldListView
        )
        binding.dealDetailsPager.adapter = adapter
        // Position 0 is tracked as the timeline tab and any other position as the details tab.
        binding.dealDetailsPager.addOnPageChangeListener(object : ViewPager.SimpleOnPageChangeListener() {
            private fun trackTabChanged(position: Int) {
                if (position == 0) {
                    analyticsManager
                        .track(DetailViewHistoryTabChanged(DetailView.deal, Tab.timeline))
                } else {
                    analyticsManager
                        .track(DetailViewHistoryTabChanged(DetailView.deal, Tab.details))
                }
            }

            override fun onPageSelected(position: Int) {
                trackTabChanged(position)
            }
        })
        // Title order must match the adapter's page order: timeline first, details second.
        val integers = arrayOf(
            R.string.tab_title_contact_timeline,
            R.string.tab_title_details
        )
        val navigator = TabNavigator(this).apply {
            setAdapter(
                TabTitlesNavigatorAdapter(
                    binding.dealDetailsPager,
                    integers
                )
            )
            setAdjustMode(true)
        }

        binding.tabIndicator.navigator = navigator

        val magicIndicator: MagicIndicator = binding.tabIndicator
        // Links the indicator to the pager so the highlighted tab follows swipes and page changes.
        IndicatorViewPagerBinder.bind(magicIndicator, binding.dealDetailsPager)
    }

    /**
     * The toolbar from the binding becomes the action bar before the shared toolbar style is
     * applied.
     */
    private fun setupToolbar() {
        setSupportActionBar(binding.dealDetailsToolbar)
        supportActionBar?.s(true)
        applyToolbarStyle(binding.dealDetailsToolbar)
    }

    /**
     * Each event is observed with this activity as lifecycle owner and routed to a small handler
     * that opens another screen or passes a message to the view model.
     */
    private fun observeDealEvents(dealId: Long) {
        sharedViewModel.apply {
            openUriEvent.observe(
                this@DealDetailsActivity,
                { uri: Uri -> openUri(this@DealDetailsActivity, uri) }
            )
            openAddressEvent.observe(
                this@DealDetailsActivity,
                { link: String -> openLink(this@DealDetailsActivity, link) }
            )
            openOrganizationEvent.observe(
                this@DealDetailsActivity,
                { org: EntityId? -> openOrganization(this@DealDetailsActivity, org) }
            )
            openPersonEvent.observe(
                this@DealDetailsActivity,
                { person: EntityId? -> openPerson(this@DealDetailsActivity, person) }
            )
            userMessageEvent.observe(
                this@DealDetailsActivity,
                { messageRes: String -> handleUserMessage(this@DealDetailsActivity, messageRes) }
            )
            // The deal id comes from the observeDealEvents parameter; a null custom field opens
            // nothing.
            editCustomFieldEvent.observe(
                this@DealDetailsActivity,
                { customField: CustomField? ->
                    openCustomFieldEdit(
                        this@DealDetailsActivity,
                        dealId,
                        customField
                    )
                }
            )
            // Editing the lost reason reuses request code 1, so onActivityResult sees an already
            // LOST deal and tracks LostReasonEdited instead of DealLost, then saves the new
            // reason.
            editLostReasonEvent.observe(
                this@DealDetailsActivity,
                { value: String ->
                    openLostReason(
                        this@DealDetailsActivity,
                        value
                    )
                }
            )
        }
    }

    /**
     * Opens the URI with ACTION_VIEW so any installed app that handles it can show it.
     */
    private fun openUri(activity: DealDetailsActivity, uri: Uri) {
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            // No installed app handles this link, so nothing is opened.
        }
    }

    /**
     * Nothing opens for a null id, and when createIntent returns null neither the screen nor the
     * analytics event is started.
     */
    private fun openOrganizationDetails(org: EntityId?) {
        if (org == null) return
        val organizationDetailsIntent = OrganizationDetailActivity.createIntent(this, org, userSession())

        if (organizationDetailsIntent != null) {
            ContextCompat.startActivity(this, organizationDetailsIntent, null)
            analyticsManager.track(OrganizationDetailsOpened("deal"))
        }
    }

    /**
     * Same flow as openOrganizationDetails: a null id or a null intent starts nothing and tracks
     * nothing.
     */
    private fun openPersonDetails(person: EntityId?) {
        if (person == null) return
        val personDetailsIntent = PersonDetailActivity.createIntent(this, person, userSession())

        if (personDetailsIntent != null) {
            ContextCompat.startActivity(this, personDetailsIntent, null)
            analyticsManager.track(ContactDetailsOpened("deal"))
        }
    }

    /**
     * The picked document comes back through onActivityResult, where documentPickerHelper hands it
     * to uploadDocument.
     */
    private fun openDocumentPickerSheet() {
        documentPickerHelper.openPicker(this)
    }

    /**
     * Address links are opened through LinkOpener rather than a plain ACTION_VIEW intent.
     */
    private fun openLink(activity: DealDetailsActivity, link: String) {
        LinkOpener.open(link, activity)
    }

    /**
     * The activity argument is always this screen, so the call simply reaches
     * openOrganizationDetails.
     */
    private fun openOrganization(activity: DealDetailsActivity, org: EntityId?) {
        activity.openOrganizationDetails(org)
    }

    private fun openPerson(activity: DealDetailsActivity, person: EntityId?) {
        activity.openPersonDetails(person)
    }

    /**
     * The message is handed back to the deal view model with the activity and the flag true, so
     * showing it is done there.
     */
    private fun handleUserMessage(activity: DealDetailsActivity, messageRes: String) {
        activity.dealDetailsViewModel.processUserMessage(messageRes, activity, true)
    }

    /**
     * Results of this edit arrive in onActivityResult under code 509, where only an analytics
     * event is tracked.
     */
    private fun openCustomFieldEdit(activity: DealDetailsActivity, dealId: Long, customField: CustomField?) {
        if (customField != null) {
            // Request code 509: custom field edit
            CustomFieldEditActivity.startForResult(activity, customField, dealId, 509)
        }
    }

    /**
     * The current lost reason is passed in so the lost-reason screen opens with it; request code 1
     * routes the result to the lost branch of onActivityResult.
     */
    private fun openLostReason(activity: DealDetailsActivity, value: String) {
        LostReasonActivity.startForResult(
            activity,
            value,
            1
        )
    }

    /**
     * Maps each deal view model stream to one UI update or navigation step; the deal id parameter
     * is used only for the products row.
     */
    private fun observeDealViewModel(dealId: Long) {
        val vm = dealDetailsViewModel

        vm.title.observe(
            this,
            { u: String -> updateTitle(this@DealDetailsActivity, u) }
        )
        vm.person.observe(
            this,
            { person: PersonSummary? -> bindPersonView(this@DealDetailsActivity, person) }
        )
        vm.organization.observe(
            this,
            { organization: OrganizationSummary? ->
                bindOrganizationView(this@DealDetailsActivity, organization)
            }
        )
        // The product count goes through onDealValueChanged to bindDealValue, which sets the
        // products row; the amount comes from dealValue below.
        vm.productsCount.observe(
            this,
            { value: Double? -> onDealValueChanged(this@DealDetailsActivity, dealId, value) }
        )
        vm.dealValue.observe(
            this,
            { a: Pair<Double?, Currency?>? -> bindDealAmount(this@DealDetailsActivity, a) }
        )
        // Each status emission rebinds the state buttons and asks for stages, whose arrival then
        // updates the stage selector.
        vm.stageAndStatus.observe(
            this,
            { a: Pair<Long?, DealStatus?>? -> handleDealStateChange(this@DealDetailsActivity, a) }
        )
        vm.stages.observe(
            this,
            { dealStages: List<Stage>? -> updateStageSelector(this@DealDetailsActivity, dealStages) }
        )
        vm.noPermissionEvent.observe(
            this,
            { b: Boolean? -> showVisibilityError(this@DealDetailsActivity, b) }
        )
        vm.takePhotoEvent.observe(
            this,
            { b: Boolean? -> openCamera(this@DealDetailsActivity, b) }
        )
        vm.pickDocumentEvent.observe(
            this,
            { b: Boolean? -> handleDocumentPickerRequest(this@DealDetailsActivity, b) }
        )
        vm.callEvent.observe(
            this,
            { callInfo: CallInfo -> openCallDialog(this@DealDetailsActivity, callInfo) }
        )
        // When the toggle is off, feature-cap events are never observed, so no cap dialog is
        // shown.
        if (featureToggles().isEnabled("android_enable_deal_capping")) {
            vm.featureCapEvent.observe(
                this,
                { featureUsageCap: FeatureUsageCap? -> onFeatureCapUpdated(this@DealDetailsActivity, featureUsageCap) }
            )
        }
        // A close event goes through onBackPressed, so an open FAB menu is closed first instead of
        // leaving the screen.
        vm.closeEvent.observe(
            this,
            { b: Boolean? -> handleBackPressed(this@DealDetailsActivity, b) }
        )
        // The lambda's dealId is the id sent with the event, not the parameter of
        // observeDealViewModel.
        vm.editDealEvent.observe(
            this,
            { dealId: Long? -> openDealEdit(this@DealDetailsActivity, dealId) }
        )
        vm.addNoteEvent.observe(
            this,
            { dealId: Long? -> openNoteCreate(this@DealDetailsActivity, dealId) }
        )

        vm.addActivityEvent.observe(
            this,
            { dealId: Long? -> openActivityDetail(this@DealDetailsActivity, dealId) }
        )

        vm.recordAudioNoteEvent.observe(
            this,
            { dealId: Long? -> openAudioNote(this@DealDetailsActivity, dealId) }
        )
    }

    /**
     * Stops the performance trace on every title emission, not only the first.
     */
    private fun updateTitle(activity: DealDetailsActivity, u: String) {
        activity.binding.layoutDealDetails.dealDetailsTitle.text = u
        activity.performanceTracker.stopDealDetailsTrace()
    }

    /**
     * The person row is shown only when a name exists; a null person or name hides it.
     */
    private fun bindPersonView(activity: DealDetailsActivity, person: PersonSummary?) {
        activity.binding.layoutDealDetails.dealDetailsPerson.visibility =
            if (person != null && person.name != null) View.VISIBLE else View.GONE
        activity.binding.layoutDealDetails.dealDetailsPerson.text = person?.name

        if (person != null) {
            // A missing sqlId leaves the row unclickable; navigation uses the Sql-type id, while
            // jalvolorId and activeFlag only decide whether a listener is set.
            person.sqlId?.toLong()?.let { personId ->
                val jalvolorId = person.jalvolorId
                // The row is made clickable only for a person with a jalvolor id that is positive
                // or has a non-zero activeFlag. Other persons are shown but can't be opened.
                if (jalvolorId != null &&
                    (jalvolorId.toInt() > 0 || person.activeFlag != 0)
                ) {
                    activity.binding.layoutDealDetails.dealDetailsPerson.setOnClickListener(
                        View.OnClickListener {
                            activity.openPersonDetails(EntityId(personId, EntityId.IdType.Sql))
                        }
                    )
                }
            }
        }
    }

    /**
     * Mirrors bindPersonView for the organization row: hidden without a name, clickable only under
     * the same id rule.
     */
    private fun bindOrganizationView(
        activity: DealDetailsActivity,
        organization: OrganizationSummary?
    ) {
        activity.binding.layoutDealDetails.dealDetailsOrganization.visibility =
            if (organization != null && organization.name != null) View.VISIBLE else View.GONE
        activity.binding.layoutDealDetails.dealDetailsOrganization.text = organization?.name
        if (organization != null) {
            organization.sqlId?.toLong()?.let { organizationId ->
                val jalvolorId = organization.jalvolorId
                // Same rule as for the person: a jalvolor id must exist, and it must be positive
                // or the organization's activeFlag must be non-zero.
                if (jalvolorId != null &&
                    (jalvolorId.toInt() > 0 || organization.activeFlag != 0)
                ) {
                    activity.binding.layoutDealDetails.dealDetailsOrganization.setOnClickListener(
                        View.OnClickListener {
                            activity.openOrganizationDetails(EntityId(organizationId, EntityId.IdType.Sql))
                        }
                    )
                }
            }
        }
    }

    /**
     * Forwards the product count and deal id to bindDealValue.
     */
    private fun onDealValueChanged(
        activity: DealDetailsActivity,
        dealId: Long,
        value: Double?
    ) {
        activity.bindDealValue(value, dealId)
    }

    /**
     * A null pair leaves the current text unchanged; a null amount sets the text to null; the
     * currency may be null when passed to the formatter.
     */
    private fun bindDealAmount(
        activity: DealDetailsActivity,
        a: Pair<Double?, Currency?>?
    ) {
        if (a != null) {
            activity.binding.layoutDealDetails.dealDetailsValue.text = a.first?.let {
                MonetaryFormatter(activity.localeHelper())
                    .format(it, a.second)
            }
        }
    }

    /**
     * The pair's second value rebinds the state buttons and its first value is passed to
     * loadStages; each part is skipped on its own when null.
     */
    private fun handleDealStateChange(
        activity: DealDetailsActivity,
        a: Pair<Long?, DealStatus?>?
    ) {
        val status = a?.second
        val dealId = a?.first

        if (status != null) {
            activity.bindDealStateButtons(status)
        }

        if (dealId != null) {
            activity.dealDetailsViewModel
                .loadStages(dealId)
        }
    }

    /**
     * Needs both the stage list and the current stageAndStatus value; if either part of that pair
     * is null, the selector is not updated.
     */
    private fun updateStageSelector(
        activity: DealDetailsActivity,
        dealStages: List<Stage>?
    ) {
        if (dealStages != null) {
            val dealDetailsViewModel = activity.dealDetailsViewModel
            val a = dealDetailsViewModel.stageAndStatus
                .value
            val stageId = a?.first
            val status = a?.second
            if (stageId != null && status != null) {
                activity.binding.layoutDealDetails.dealDetailsStageSelector.setStages(
                    stageId,
                    status,
                    dealStages
                )
            }
        }
    }

    /**
     * Reacts to any emission regardless of its value: shows a long toast and then leaves through
     * onBackPressed.
     */
    private fun showVisibilityError(activity: DealDetailsActivity, b: Boolean?) {
        Toast.makeText(
            activity,
            activity.getString(R.string.deal_visibility_permission_error),
            Toast.LENGTH_LONG
        ).show()
        activity.onBackPressed()
    }

    /**
     * Any emission starts the camera; the photo is returned through onActivityResult and uploaded
     * by the timeline view model.
     */
    private fun openCamera(activity: DealDetailsActivity, b: Boolean?) {
        activity.cameraHelper.takePhoto(activity)
    }

    private fun handleDocumentPickerRequest(
        activity: DealDetailsActivity,
        b: Boolean?
    ) {
        activity.openDocumentPickerSheet()
    }

    /**
     * No call dialog is opened once the activity is finishing.
     */
    private fun openCallDialog(activity: DealDetailsActivity, callInfo: CallInfo) {
        if (!activity.isFinishing) {
            CallOptionsDialog.open(
                activity,
                activity.supportFragmentManager,
                callInfo.contactIds,
                callInfo.contactType,
                "DealDetails",
                callInfo.personId,
                callInfo.dealId,
                callInfo.leadId,
                organizationId = callInfo.organizationId,
                activityId = callInfo.activityId,
                phoneNumber = callInfo.phoneNumber
            )
        }
    }

    /**
     * A null cap is ignored; otherwise the cap dialog is shown with the cap's label.
     */
    private fun onFeatureCapUpdated(activity: DealDetailsActivity, featureUsageCap: FeatureUsageCap?) {
        if (featureUsageCap != null) activity.showFeatureCapDialog(featureUsageCap)
    }

    private fun handleBackPressed(activity: DealDetailsActivity, b: Boolean?) {
        activity.onBackPressed()
    }

    /**
     * Each of these openers does nothing for a null deal id.
     */
    private fun openDealEdit(activity: DealDetailsActivity, dealId: Long?) {
        if (dealId != null) {
            DealEditActivity.start(activity, dealId)
        }
    }

    private fun openNoteCreate(activity: DealDetailsActivity, dealId: Long?) {
        if (dealId != null) {
            NoteCreateActivity.start(activity, dealId, NoteOrigin(Source.DEAL_SOURCE))
        }
    }

    private fun openActivityDetail(activity: DealDetailsActivity, dealId: Long?) {
        if (dealId != null) {
            ActivityDetailNavigator.openNew(
                activity,
                dealId,
                source = "deal"
            )
        }
    }

    /**
     * Shared by onResume, alert updates and the timeline's refreshEvent.
     */
    private fun refreshTimeline() {
        dealTimelineView.refresh(Source.DEAL_SOURCE)
    }

    /**
     * Runs once per onResume, after the first global layout pass.
     */
    private fun onLayoutReady() {
        setupAppBarScrollBehavior()
    }

    /**
     * The recorder dialog is tagged with the deal source and the deal id.
     */
    private fun openAudioNote(activity: DealDetailsActivity, dealId: Long?) {
        if (dealId != null) {
            AudioNoteRecorderDialog.newInstance(
                Source.DEAL_SOURCE.toString(),
                dealId
            )
                .show(activity.supportFragmentManager, "AUDIO_NOTE")
        }
    }

    /**
     * The deal view model is the FAB menu's click listener, so FAB choices return as view model
     * events such as addNoteEvent or recordAudioNoteEvent.
     */
    private fun setupFab() {
        binding.fabMenu.setMenu(
            R.menu.menu_fab_deal_with_audionote,
            R.id.action_add_note
        )
        binding.fabMenu.setOnMenuClickListener(dealDetailsViewModel)
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // The result of this check is not used.
        permissions.contains(Manifest.permission.RECORD_AUDIO)
    }

    /**
     * Inflates the deal menu; item visibility is set later in onPrepareOptionsMenu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        menuInflater.inflate(R.menu.menu_deal_details, menu)
        return true
    }

    /**
     * Call and send-message items start hidden and are then shown by the view model's streams;
     * removing this activity's observers first keeps repeated menu preparation from stacking
     * observers that hold older Menu objects.
     */
    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        super.onPrepareOptionsMenu(menu)
        menu.findItem(R.id.menu_call)?.isVisible = false
        dealDetailsViewModel.callMenuVisible.removeObservers(this)
        dealDetailsViewModel.callMenuVisible
            .observe(
                this,
                { visible: Boolean? ->
                    updateCallMenuItem(
                        menu,
                        visible
                    )
                }
            )

        menu.findItem(R.id.menu_send_message)?.isVisible = false
        dealDetailsViewModel.sendMessageMenuVisible.removeObservers(this)
        dealDetailsViewModel.sendMessageMenuVisible
            .observe(
                this,
                { visible: Boolean? ->
                    updateSendMessageMenuItem(
                        menu,
                        visible
                    )
                }
            )

        return true
    }

    /**
     * The view model handles the item first, and the base class's result is still returned, so
     * items the base class knows keep working.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        dealDetailsViewModel.onMenuItemSelected(item.itemId, this)
        return super.onOptionsItemSelected(item)
    }

    /**
     * The dispatcher sees every result, including cancelled ones; the request-code branches below
     * run only for RESULT_OK.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        ActivityResultDispatcher.onActivityResult(requestCode)

        if (resultCode == RESULT_OK) {
            when (requestCode) {
                // Lost reason
                1 -> {
                    // The status is read before it is changed: an already LOST deal means the
                    // reason was edited, any other status means the deal is being marked lost now.
                    val dealStatus = dealDetailsViewModel.stageAndStatus.value?.second

                    if (dealStatus == DealStatus.LOST) {
                        analyticsManager.track(LostReasonEdited())
                    } else {
                        analyticsManager.track(
                            DealLost(
                                userSession(),
                                companyFeaturesUseCase,
                                binding.layoutDealDetails.dealDetailsStageSelector,
                                data?.extras?.getBoolean(
                                    "lost_reason_free_form",
                                    false
                                )
                                    ?: false
                            )
                        )
                    }

                    // A missing reason passes null, and the deal is still set to LOST.
                    val lostReason = data?.extras?.getString("lost_reason", null)

                    dealDetailsViewModel.changeStatusWithLostReason(DealStatus.LOST, lostReason)
                }

                // Recorded audio note
                2 -> {
                    // -1 means the result has no file id, in which case no player is shown.
                    val fileSqlId = data?.getLongExtra("fileSqlId", -1L) ?: -1L

                    if (fileSqlId != -1L) {
                        AudioNotePlayerDialog.newInstance(
                            fileSqlId,
                            Source.DEAL_SOURCE.toString()
                        ).show(
                            supportFragmentManager,
                            "PLAY_AUDIO_NOTE"
                        )
                    }
                }

                // Custom field edit
                509 -> {
                    analyticsManager.track(DealEditedCustomField())
                }
            }
        }

        // The camera and picker helpers get every result whatever the code or outcome, and each
        // decides whether it belongs to them.
        cameraHelper.onActivityResult(
            requestCode,
            resultCode,
            data
        )
        // A taken photo is uploaded through the timeline view model with the source "camera", and
        // the upload's boolean is the callback's return value.
        cameraHelper.handleResult(this, object : CameraHelper.Callback {
            override fun onPhotoTaken(snapshot: Uri, tempPath: String?): Boolean =
                timelineViewModel.uploadPhoto(snapshot, tempPath, source = "camera")
        })

        documentPickerHelper.onActivityResult(requestCode, resultCode, data)
        // A picked document is uploaded with its size and content type and the source "file
        // picker".
        documentPickerHelper.handleResult(this, object : DocumentPickerHelper.Callback {
            override fun onDocumentPicked(document: Uri, tempPath: String?, size: Long?, contentType: String?): Boolean =
                timelineViewModel.uploadDocument(
                    document,
                    tempPath,
                    size,
                    contentType,
                    "file picker"
                )
        })
    }

    /**
     * Each resume subscribes anew and onPause clears the bag, so one upload subscription is active
     * while the screen is in the foreground.
     */
    override fun onResume() {
        super.onResume()

        val disposable = FileUploadNotifications
            .flowFileUploadNotificationBus
            .subscribeOn(BackgroundSchedulers.io())
            .observeOn(MainThreadSchedulers.mainThread())
            .subscribe { event -> onFlowFileUploadNotification(event) }

        disposables.add(disposable)

        // Timeline, custom fields and deal data are all reloaded on each resume, so edits made in
        // child screens show on return.
        refreshTimeline()

        dealCustomFieldListView.refresh(userSession(), localeHelper())

        dealDetailsViewModel.refresh()

        // The listener removes itself after its first call, so the app bar drag callback is set
        // once per resume, after layout.
        binding.appBarLayout.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                onLayoutReady()
                binding.appBarLayout.viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        })

        // These extras are consumed once: each is reset to -1 after use so a later resume does not
        // open the screen again; an activity id takes precedence over a note id.
        val activityId = intent.getLongExtra(EXTRA_ACTIVITY_ID, -1L)
        val noteId = intent.getLongExtra(EXTRA_NOTE_ID, -1L)

        if (activityId != -1L) {
            intent.putExtra(EXTRA_ACTIVITY_ID, -1L)
            ActivityDetailNavigator.openExisting(
                this,
                activityId,
                "deal"
            )
        } else if (noteId != -1L) {
            val origin = NoteOrigin(Source.PUSH_NOTIFICATION)
            intent.putExtra(EXTRA_NOTE_ID, -1L)
            NoteUpdateActivity.start(this, noteId, "deal", origin)
        }
    }

    /**
     * Upload notifications stop before pausing, and any stage picked in the selector is saved on
     * leaving the screen.
     */
    override fun onPause() {
        disposables.clear()
        super.onPause()
        updateDealStage()
    }

    /**
     * Any alert change refreshes the timeline, whatever the tag.
     */
    override fun onAlertUpdated(alertTagId: String?) {
        refreshTimeline()
    }

    /**
     * Wires timeline events to navigation; the email load failure event is read from the deal view
     * model even though it sits inside this block.
     */
    private fun observeTimelineEvents(dealId: Long) {
        timelineViewModel.apply {
            loading.observe(
                this@DealDetailsActivity,
                { isLoading: Boolean? -> toggleLoading(this@DealDetailsActivity, isLoading) }
            )
            openEmailEvent.observe(
                this@DealDetailsActivity,
                { email: Long? -> openEmailMessages(email) }
            )

            dealDetailsViewModel.emailLoadFailedEvent.observe(
                this@DealDetailsActivity,
                { _: Boolean? -> showEmailLoadFailed() }
            )

            // The event's value is not used; a new activity is opened for the deal id passed to
            // observeTimelineEvents.
            addActivityEvent.observe(
                this@DealDetailsActivity,
                { _: Boolean? -> openActivityDetailById(dealId) }
            )

            openActivityEvent.observe(
                this@DealDetailsActivity,
                { activityId: Long? -> openActivity(activityId) }
            )

            openFileEvent.observe(
                this@DealDetailsActivity,
                { fileSqlId: Long? -> openFile(fileSqlId) }
            )
            openNoteEvent.observe(
                this@DealDetailsActivity,
                { noteId: Long? -> openNoteUpdate(noteId) }
            )
            editActivityEvent.observe(
                this@DealDetailsActivity,
                { activityId: Long? -> openActivityCreate(activityId) }
            )
        }

        // collectLatest drops work on an older page stream when a newer one arrives, and the
        // lifecycleScope ends collection when the activity is destroyed.
        lifecycleScope.launch {
            timelineViewModel.pagingData.collectLatest {
                dealTimelineView.submitData(it)
            }
        }

        timelineViewModel.refreshEvent.observe(
            this,
            { _: Boolean? -> refreshTimeline() }
        )
    }

    /**
     * Only true shows progress; false or null hides it.
     */
    private fun toggleLoading(activity: DealDetailsActivity, loading: Boolean?) {
        if (loading == true) {
            activity.showProgress()
        } else {
            activity.hideProgress()
        }
    }

    /**
     * A null id opens nothing and tracks nothing; otherwise the messages screen opens for that id
     * and the open is tracked with the source "deal".
     */
    private fun openEmailMessages(emailId: Long?) {
        if (emailId != null) {
            EmailMessagesActivity.start(this, null, emailId)

            analyticsManager.track(
                MessageOpened(
                    source = "deal"
                )
            )
        }
    }

    private fun showEmailLoadFailed() {
        Toast.makeText(
            this,
            R.string.loading_the_email_failed,
            Toast.LENGTH_SHORT
        )
            .show()
    }

    private fun openActivityDetailById(dealId: Long) {
        ActivityDetailNavigator.openNew(
            this@DealDetailsActivity,
            dealId,
            source = "deal"
        )
    }

    private fun openActivity(activityId: Long?) {
        if (activityId != null) {
            ActivityDetailNavigator.openExisting(this, activityId, "deal")
        }
    }

    /**
     * Files are opened from the timeline source by their sqlId; a null id opens nothing.
     */
    private fun openFile(fileSqlId: Long?) {
        if (fileSqlId != null) {
            FileOpenActivity.start(
                this,
                FileOpenSource.Timeline,
                fileSqlId
            )
        }
    }

    /**
     * Notes opened from the timeline carry the TIMELINE origin, while notes opened from the intent
     * in onResume carry PUSH_NOTIFICATION.
     */
    private fun openNoteUpdate(noteSqlId: Long?) {
        if (noteSqlId != null) {
            val origin = NoteOrigin(Source.TIMELINE)
            NoteUpdateActivity.start(
                this,
                noteSqlId,
                "deal",
                origin
            )
        }
    }

    private fun openActivityCreate(activityId: Long?) {
        if (activityId != null) {
            ActivityDetailNavigator.openLinked(this, activityId)
        }
    }

    /**
     * The count is rounded for the plural text, for example 2.6 rounds to 3 and picks the plural
     * form for 3; a null value hides the label and makes the container unclickable.
     */
    private fun bindDealValue(value: Double?, dealId: Long) {
        value?.let {
            binding.layoutDealDetails.dealDetailsProducts.text = resources.getQuantityString(
                R.plurals.product,
                Math.round(it)
                    .toInt(),
                Math.round(it)
            )
        }

        binding.layoutDealDetails.dealDetailsProducts.visibility = if (value != null) View.VISIBLE else View.GONE
        binding.layoutDealDetails.dealDetailsProductsContainer.isClickable = value != null

        // The click listener is set only when a value exists, and tapping opens the deal's
        // products screen through startCall.
        if (binding.layoutDealDetails.dealDetailsProductsContainer.isClickable) {
            binding.layoutDealDetails.dealDetailsProductsContainer.setOnClickListener { view -> startCall(dealId, view) }
        }
    }

    /**
     * Navigates to DealProductsScreen for the deal; the clicked view is not used.
     */
    private fun startCall(dealId: Long, view: View) {
        navigator().navigate(
            this,
            DealProductsScreen(dealId)
        )
    }

    /**
     * A null or false value hides the item; only true shows it.
     */
    private fun updateCallMenuItem(menu: Menu, visible: Boolean?) {
        menu.findItem(R.id.menu_call)?.isVisible = visible == true
    }

    private fun updateSendMessageMenuItem(menu: Menu, visible: Boolean?) {
        menu.findItem(R.id.menu_send_message)?.isVisible = visible == true
    }

    /**
     * If the app bar's CoordinatorLayout behavior is an AppBarLayout.Behavior, dragging the app
     * bar is blocked while the FAB menu is open; with any other behavior nothing is changed.
     */
    private fun setupAppBarScrollBehavior() {
        val layoutParams = binding.appBarLayout.layoutParams
        var behavior: AppBarLayout.Behavior? = null
        if (layoutParams is CoordinatorLayout.LayoutParams) {
            val appBarLayoutBehavior = layoutParams.behavior
            if (appBarLayoutBehavior is AppBarLayout.Behavior) {
                behavior = appBarLayoutBehavior
            }
        }
        if (behavior != null) {
            behavior.setDragCallback(object : AppBarLayout.Behavior.DragCallback() {
                override fun canDrag(appBarLayout: AppBarLayout): Boolean {
                    return !binding.fabMenu.isMenuOpen()
                }
            })
        }
    }

    /**
     * Shows the cap dialog with the cap's label under the tag "feature_cap_add".
     */
    fun showFeatureCapDialog(featureUsageCap: FeatureUsageCap) {
        FeatureCapDialog.newInstance(
            null,
            true,
            featureUsageCap.label
        ).show(supportFragmentManager, "feature_cap_add")
    }

    companion object {
        private const val EXTRA_NOTE_ID = "com.jalvolor.NOTE_ID"
        private const val EXTRA_ACTIVITY_ID = "com.jalvolor.ACTIVITY_ID"
        private const val EXTRA_DEAL_ID = "com.jalvolor.DEAL_ID"
        private const val EXTRA_FROM_MENTIONS_PUSH_NOTIFICATION = "EXTRA_FROM_MENTIONS_PUSH_NOTIFICATION"

        /**
         * activityId and noteId default to -1, meaning none; a set value is opened once from
         * onResume.
         */
        fun start(
            activity: Activity,
            dealId: Long,
            openedFromContext: String,
            activityId: Long = -1L,
            noteId: Long = -1L,
            startAsNewStack: Boolean = false,
            fromMentionsPushNotification: Boolean = false
        ) {
            // The trace starts before the screen launches and is stopped in updateTitle. The cast
            // assumes the application context is a JalvolorApp.
            val context = JalvolorApp.appContext()
            (context?.applicationContext as JalvolorApp).di.direct
                .instance<FirebasePerformanceTracker>()
                .startDealDetailsTrace()
            // The activity and note ids are always put in the intent, as -1 when not given, which
            // onResume treats as nothing to open.
            val intent = Intent(activity, DealDetailsActivity::class.java).putExtra(EXTRA_DEAL_ID, dealId)
                .putExtra(EXTRA_ACTIVITY_ID, activityId).putExtra(EXTRA_NOTE_ID, noteId)

            if (fromMentionsPushNotification) {
                intent.putExtra(
                    DealDetailsActivity.EXTRA_FROM_MENTIONS_PUSH_NOTIFICATION,
                    true
                )
            }

            // With a new stack the task is cleared and the splash screen is placed beneath the
            // deal screen, so backing out of the deal lands on the splash screen.
            if (startAsNewStack) {
                val parentIntent = Intent(activity, SplashActivity::class.java)
                parentIntent.addFlags(
                    Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_NO_ANIMATION or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
                )
                activity.startActivities(arrayOf(parentIntent, intent))
            } else {
                activity.startActivity(intent)
            }

            // The open is reported after the launch call in both branches, with the caller's
            // context string.
            EventReporter.report(DealDetailsOpened(openedFromContext))
        }
    }
}
