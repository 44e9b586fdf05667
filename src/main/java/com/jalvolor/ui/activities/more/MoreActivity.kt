/*
 * Builds the More screen, a list of rows for sync, inbox, nearby, insights, mail, contacts import,
 * company switching, preferences, about, help and logout, each wired to navigation, dialogs or
 * view model calls. onCreate inflates the binding and starts LiveData observers for contacts
 * import status, unread mail, the inbox badge, sync work and logout. onResume registers a
 * connectivity receiver and rebinds user info, titles and every click listener, and onPause
 * unregisters the receiver. Each connectivity change reruns setupClickListeners, which restricts
 * or enables the network-dependent rows. WorkManager sync state drives the sync row's title,
 * enabled state and subtitle.
 */
package com.jalvolor.ui.activities.more

import android.app.Activity
import android.app.NotificationManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.os.Bundle
import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.ViewModelProvider
import androidx.work.WorkInfo

import app.R as AppR
import base.BaseActivity
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.newrelic.agent.android.NewRelic
import com.jalvolor.analytics.event.Source
import com.jalvolor.analytics.event.unsorted.AboutJalvolorOpened
import com.jalvolor.analytics.event.unsorted.HelpAndFeedbackOpened
import com.jalvolor.analytics.event.unsorted.ManualSyncTriggered
import com.jalvolor.analytics.event.unsorted.PreferencesOpened
import com.jalvolor.base.presentation.core.ViewModelFactory
import com.jalvolor.base.presentation.utils.NetworkStateReceiver
import com.jalvolor.base.presentation.view.InfoDialog
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.di.screen.moreDiModule
import com.jalvolor.models.datetime.TimeProvider
import com.jalvolor.repositories.UserRepository
import com.jalvolor.repositories.workers.WorkScheduler
import com.jalvolor.ui.activities.contactsimport.ImportContactsActivity
import com.jalvolor.ui.activities.contactsimport.service.ContactsImportStatus
import com.jalvolor.ui.activities.contactsimport.service.ContactsImportTracker
import com.jalvolor.ui.activities.emailreader.ui.threads.EmailThreadsActivity
import com.jalvolor.ui.activities.login.LoginActivity
import com.jalvolor.ui.compose.ComposeNavigationActivity
import com.jalvolor.ui.views.dialogs.switchcompanydialog.SwitchCompanyDialog
import com.jalvolor.util.datetime.DateFormatter
import com.jalvolor.util.other.PermissionUtils
import com.jalvolor.util.remoteconfig.RemoteConfigHandler
import databinding.ActivityMoreBinding
import featuretoggles.InboxFeature
import monitoring.Cat
import monitoring.NewRelicInteraction
import more.R as MoreR
import navargs.InboxArgs
import navigator.InsightsNavigator
import navigator.NearbyNavigator
import org.kodein.di.direct
import org.kodein.di.instance
import prefs.SessionPrefs
import self.PermissionType
import self.UserSelfStorageHelper
import snackbar.SnackBarManager
import sync.SyncRequest
import translations.R as TranslationsR

/**
 * Implements NetworkStateReceiver.Listener so that connectivity broadcasts call back into this
 * activity while the receiver is registered, between onResume and onPause.
 */
class MoreActivity : BaseActivity(), NetworkStateReceiver.Listener {
    override fun screenDiModule() = moreDiModule()

    /**
     * Assigned in onCreate, so every method that touches the views must run after onCreate has set
     * it.
     */
    private lateinit var binding: ActivityMoreBinding
    private val userRepository: UserRepository by instance()
    private val userSelfStorageHelper: UserSelfStorageHelper by instance()
    private val sessionPreferences: SessionPrefs by instance()
    private val workScheduler: WorkScheduler by instance()
    private val nearbyNavigator: NearbyNavigator by instance()
    private val insightsNavigator: InsightsNavigator by instance()
    /**
     * Lazy, so the view model is created on first use, which is the logoutEvent observer in
     * onCreate; the ViewModelProvider keyed to this activity hands back the same instance after a
     * configuration change.
     */
    private val viewModel: MoreViewModel by lazy {
        ViewModelProvider(this, di.direct.instance<ViewModelFactory>()).get(MoreViewModel::class.java)
    }
    /**
     * Read once when the activity is constructed; a toggle change is not seen until the activity
     * is recreated, and both observeInboxBadge and onResume rely on this one value.
     */
    private val featureEnabled: Boolean = InboxFeature.isEnabled()
    /**
     * A single instance is kept so that the receiver unregistered in onPause is the same object
     * registered in onResume.
     */
    private val networkStateReceiver = NetworkStateReceiver()

    override val snackbarContainer: View
        get() = findViewById(MoreR.id.snackbar_container)

    override val themeResId: Int = AppR.style.Theme_More

    companion object Launcher {

        /**
         * FLAG_ACTIVITY_CLEAR_TOP means that if a MoreActivity is already in the task, the
         * activities above it are closed and that instance comes to the front instead of a second
         * copy being stacked.
         */
        fun start(activity: Activity) {
            val starter = Intent(activity, MoreActivity::class.java)
            starter.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            ContextCompat.startActivity(activity, starter, null)
        }
    }

    /**
     * Called from onResume and balanced by unregisterNetworkReceiver in onPause, so the receiver
     * is registered only while the screen is in the foreground.
     */
    private fun registerNetworkReceiver() {
        networkStateReceiver.addListener(this)
        val filter = IntentFilter()
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        // From API 33 (Tiramisu) the receiver is registered as not exported, so broadcasts from
        // other apps cannot reach it; older versions use the overload without flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(networkStateReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        } else {
            registerReceiver(networkStateReceiver, filter)
        }
    }

    /**
     * The listener is removed first, so no callback reaches this activity once it is paused.
     */
    private fun unregisterNetworkReceiver() {
        networkStateReceiver.removeListener(this)
        unregisterReceiver(networkStateReceiver)
    }

    /**
     * Both connectivity callbacks rebuild all click listeners, because setupSyncRows reads the
     * offline state only when it runs.
     */
    override fun onNetworkConnected() {
        setupClickListeners()
    }

    override fun onNetworkDisconnected() {
        setupClickListeners()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityMoreBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // Observers are bound to this activity as lifecycle owner, so they stop delivering when it
        // is destroyed and are never registered twice per instance.
        observeContactImport()
        observeUnreadCount()

        // The promo row is revealed only when a non-empty code is stored; otherwise it keeps the
        // visibility set in the layout.
        val promoCode = userSelfStorageHelper.getString("user.promo.code")
        if (promoCode.isNotEmpty()) {
            showPromoCode(promoCode)
        }

        // Return to the login screen once the user is logged out
        viewModel.logoutEvent.observe(this) { e ->
            val nm = applicationContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            // Before moving to login, all of the app's notifications are cleared and any running
            // contacts import is cancelled, so nothing from the old session keeps working.
            nm.cancelAll()
            ContactsImportTracker.get().cancel()
            LoginActivity.start(this, true, session) {
                // OnSuccess
                finish()
            }
        }

        observeInboxBadge()

        // Each emission carries the current list of sync work, and the whole sync row is
        // recomputed from it.
        workScheduler.syncWorkInfos.observe(this) { workInfos: List<WorkInfo> ->
            updateSyncProgress(workInfos)
        }

        // The optional section is only ever made visible here; when unavailable it keeps its
        // layout visibility.
        if (viewModel.isOptionalSectionAvailable) {
            binding.optionalSection.visibility = View.VISIBLE
        }
    }

    /**
     * The offline check runs on every call, so the four network rows follow the connectivity state
     * at the time of the latest onResume or connectivity callback.
     */
    private fun setupSyncRows() {
        val offline = ConnectivityChecker(this).isOffline()
        if (offline) {
            binding.nearby.setRestricted(true, this)
            binding.insights.setRestricted(true, this)
            binding.sync.setRestricted(true, this)
            binding.inbox.setRestricted(true, this)

            // Clickability is cleared by hand only in the offline branch, because
            // setOnClickListener in the online branch makes a view clickable again.
            binding.inbox.isClickable = false
            binding.nearby.isClickable = false
            binding.insights.isClickable = false
            binding.sync.isClickable = false
        } else {
            binding.nearby.setRestricted(false, this)
            binding.insights.setRestricted(false, this)
            binding.sync.setRestricted(false, this)
            binding.inbox.setRestricted(false, this)
            binding.nearby.setOnClickListener { nearbyNavigator.open(this) }
            binding.insights.setOnClickListener { insightsNavigator.open(this) }
            binding.sync.setOnClickListener {
                // A manual sync tracks analytics and asks a WorkScheduler fetched from DI to sync,
                // then fetches remote config with a zero cache expiration so cached values are not
                // reused.
                analyticsEventBus.track(ManualSyncTriggered("more view"))
                // Manual sync triggered
                di.direct.instance<WorkScheduler>().requestSync("more view")
                val remoteConfig = FirebaseRemoteConfig.getInstance()
                // The activity-scoped listener overload drops the callback when the activity
                // stops, so a late fetch result does not reach a stopped screen.
                remoteConfig.fetch(0L).addOnCompleteListener(this) { task ->
                    RemoteConfigHandler.onFetchCompleted(task, appPrefs)
                }
            }

            binding.inbox.setOnClickListener {
                val params = InboxArgs(source = Source.MORE)
                router.openInbox(this, params)
            }
        }
    }

    /**
     * Runs on every onResume and connectivity change; each setOnClickListener replaces the
     * previous listener, so repeat calls do not stack handlers.
     */
    private fun setupClickListeners() {
        binding.helpAndFeedback.setOnClickListener {
            HelpAndFeedbackActivity.start(this)
            analyticsEventBus.track(HelpAndFeedbackOpened())
        }
        binding.optionalSection.setOnClickListener {
            router.openOptionalSection(this)
        }
        binding.company.setOnClickListener {
            // Connectivity is checked at tap time, so a row bound while online still refuses to
            // switch company once the device goes offline.
            if (ConnectivityChecker(this).isOffline()) {
                // no company switch when offline
                SnackBarManager.showSnackBar(TranslationsR.string.company_switch_offline)
            } else {
                SwitchCompanyDialog().show(supportFragmentManager, "Company Switch")
            }
        }
        // The add-people gate applies only when this flag is on and the user lacks CAN_ADD_PEOPLE;
        // with the flag off, taps always go on to startContactsImport, which has its own
        // CAN_USE_IMPORT check.
        val canAddEntityFeaturePermissionsEnabled =
            featureFlags.isEnabled("android_add_entity_permissions")
        if (canAddEntityFeaturePermissionsEnabled && !userSelfStorageHelper
                .hasPermission(PermissionType.CAN_ADD_PEOPLE)
        ) {
            binding.importContacts.setRestricted(true, this)
            // The restricted row still gets a listener, so a tap shows why import is blocked
            // instead of doing nothing.
            binding.importContacts.setOnClickListener {
                SnackBarManager.showSnackBar(TranslationsR.string.no_permission_to_add_people)
            }
        } else {
            binding.importContacts.setOnClickListener {
                startContactsImport()
            }
        }
        binding.mail.setOnClickListener {
            EmailThreadsActivity.start(this)
        }
        // Logout runs only from the positive button; the negative button has no handler, so it
        // just closes the dialog.
        binding.logout.setOnClickListener { v ->
            val changeString = resources.getString(TranslationsR.string.log_out)
            val cancelString = resources.getString(TranslationsR.string.cancel)
            val message = resources.getString(TranslationsR.string.log_out_confirmation)
            fa.b_2(this)
                .setTitle(message)
                .setPositiveButton(changeString) { _, _ ->
                    viewModel.logout()
                }
                .setNegativeButton(cancelString, null)
                .show()
        }

        // Sync rows are rebuilt as part of every listener setup, which is how connectivity changes
        // reach them.
        setupSyncRows()

        binding.preferences.setOnClickListener {
            analyticsEventBus.track(PreferencesOpened())
            ComposeNavigationActivity.openPreferences(this)
        }
        binding.about.setOnClickListener {
            // Open about jalvolor
            AboutJalvolorActivity.start(this)
            analyticsEventBus.track(AboutJalvolorOpened())
        }
    }

    /**
     * Import passes two gates in order: the account permission CAN_USE_IMPORT, then the Android
     * contacts permission in launchImport; failing the first shows an info dialog and never asks
     * for the runtime permission.
     */
    private fun startContactsImport() {
        if (userSelfStorageHelper.hasPermission(PermissionType.CAN_USE_IMPORT)) {
            launchImport()
        } else {
            val builder = InfoDialog(this)
            val title = getString(TranslationsR.string.import_not_allowed_title)
            val withTitle = builder.setTitle(title)
            val description =
                getString(TranslationsR.string.import_not_allowed_message)
            val withDescription = withTitle.setMessage(description)
            val ok = getString(TranslationsR.string.ok)
            withDescription.setPositiveButton(ok) {
                builder.dismiss()
            }.show()
        }
    }

    private fun launchImport() {
        if (PermissionUtils.hasContactsPermission(this)) {
            ImportContactsActivity.start(this)
        } else {
            // The result of this request comes back through onRequestPermissionsResult, which
            // re-enters startContactsImport.
            PermissionUtils.requestContactsPermission(this)
        }
    }

    /**
     * requestCode is not checked, so any permission result for this activity with all grants goes
     * back into startContactsImport and re-checks CAN_USE_IMPORT before launching.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        if (PermissionUtils.areAllGranted(grantResults)) {
            startContactsImport()
        } else if (PermissionUtils.shouldOpenSettings(this, permissions)) {
            // When the system will no longer show the prompt, the user is pointed to app settings;
            // the callback is empty, so nothing else runs after the dialog.
            PermissionUtils.showOpenSettingsDialog(this) {}
        }
    }

    /**
     * Every resume re-registers the receiver, refreshes the last-sync subtitle, the about row and
     * user info, forces the mail row visible and rebuilds listeners; the inbox count is refreshed
     * only when the feature is enabled.
     */
    override fun onResume() {
        super.onResume()

        registerNetworkReceiver()
        updateDateSubtitle()
        setTitleAndSubtitle()
        bindUserInfo()
        binding.mail.visibility = View.VISIBLE

        setupClickListeners()

        if (featureEnabled) {
            viewModel.refreshInboxCount()
        }
    }

    override fun onStart() {
        super.onStart()

        // New Relic: Tell the interaction tracer that the screen interaction has started.
        NewRelic.startInteraction(NewRelicInteraction.MORE_SCREEN.value)
    }

    override fun onPause() {

        // Unregistering before super.onPause mirrors the registration done after super.onResume.
        unregisterNetworkReceiver()

        super.onPause()
    }

    private fun bindUserInfo() {
        val userName = userSelfStorageHelper.getString("user.name")
        binding.userName.text = userName
        // The company row starts unclickable with no switch icon; only the companies observer
        // below turns them on, when more than one company is loaded.
        binding.company.isClickable = false
        binding.companySwitchIcon.visibility = View.GONE

        val user = userRepository.getUser(session.userId)
        binding.avatar.setUser(user)
        binding.avatar.setTextSize(28f)

        viewModel.loadCompanies()
        // Existing observers are removed first because this runs on every onResume; without it
        // each resume would add another observer to the same LiveData.
        viewModel.companies.removeObservers(this)
        viewModel.companies.observe(this) { companyList ->
            if (companyList.size > 1) {
                binding.company.isClickable = true
                showCompanySwitchIcon()
            }
            // The displayed name comes from the company whose id matches the session; if none
            // matches, the previous text stays.
            for (company in companyList) {
                val companyId = session.companyId
                if (company.id == companyId) {
                    binding.companyName.text = company.name
                }
            }
        }
    }

    private fun showCompanySwitchIcon() {
        // The switch icon appears only if the device is online when the company list arrives; it
        // is not re-evaluated when connectivity changes later.
        if (ConnectivityChecker(this).isOnline()) {
            binding.companySwitchIcon.visibility = View.VISIBLE
        }
    }

    /**
     * Bind unread email count
     */
    private fun observeUnreadCount() {
        sessionPreferences.unreadEmailCount.observe(this) { count ->
            if (count != null) {
                // A positive count becomes the label, for example 3 shows "3"; zero, negative or
                // null counts clear it.
                val countString = if (count > 0) count.toString() else ""
                binding.mail.setLabel(countString)
            } else {
                binding.mail.setLabel("")
            }
        }
    }

    /**
     * Bind unread inbox count
     */
    private fun observeInboxBadge() {
        // With the feature off the row's visibility is left as the layout sets it; with it on, the
        // label is blanked until the first count arrives, and counts of zero or less keep it
        // blank.
        if (featureEnabled) {
            binding.inbox.visibility = View.VISIBLE
            binding.inbox.setLabel("")
            viewModel.inboxCount.observe(this) { count ->
                if (count > 0) {
                    binding.inbox.setLabel(count.toString())
                } else {
                    binding.inbox.setLabel("")
                }
            }
        }
    }

    private fun updateDateSubtitle() {
        val lastSyncTimestamp = appPrefs.lastSyncTimestamp.toLong()
        // A stored timestamp of 0 is treated as never synced and leaves the subtitle empty, as
        // does a null result from the formatter.
        val dateText = if (lastSyncTimestamp != 0L) {
            DateFormatter.formatDate(
                context = session.context,
                formatResId = TranslationsR.string.last_synced, date = java.util.Date(lastSyncTimestamp),
                now = TimeProvider.getInstance().currentTimeMillis().toLong()
            )
                ?: ""
        } else ""
        binding.sync.setSubtitle(dateText)
    }

    private fun updateSyncProgress(workInfos: List<WorkInfo>) {
        // Sync counts as active when any work item is enqueued or running, while the progress text
        // comes only from the first running item.
        val isSyncing = workInfos.count {
            it.state == WorkInfo.State.ENQUEUED || it.state == WorkInfo.State.RUNNING
        } > 0
        val running = workInfos.filter { it.state == WorkInfo.State.RUNNING }
        updateSyncTitle(isSyncing)
        if (running.isNotEmpty()) {
            val workInfo = running[0]
            // Progress is built from the values under REQUEST_NAME, CURRENT and TOTAL, with -1
            // standing for a missing number; for example PERSONS, 5 and 20 give the persons step
            // name followed by "5/20", and a missing total gives the name followed by "5".
            var progressText = syncStepName(workInfo.d().getString("REQUEST_NAME"))
            val current = workInfo.d().getInt("CURRENT", -1)
            val total = workInfo.d().getInt("TOTAL", -1)
            // An unknown or missing request name returns early and leaves the subtitle as it was.
            if (progressText == null) {
                return
            }
            if (current != -1) {
                progressText = if (total == -1) {
                    "$progressText $current"
                } else {
                    "$progressText $current/$total"
                }
            }
            binding.sync.setSubtitle(progressText)
        }
    }

    /**
     * The sync row is disabled while work is enqueued or running so it cannot be tapped again;
     * once idle, the title returns to the idle string and the subtitle is reset to the last-sync
     * date, replacing any progress text.
     */
    private fun updateSyncTitle(isSyncing: Boolean) {
        var title = resources.getString(TranslationsR.string.sync_now)
        val syncingTitle = resources.getString(TranslationsR.string.syncing)
        if (isSyncing) {
            title = syncingTitle
        }
        binding.sync.setTitle(title)
        binding.sync.isEnabled = !isSyncing
        if (!isSyncing) {
            updateDateSubtitle()
        }
    }

    /**
     * Matches the request name against each SyncRequest's toString form; a null or unrecognised
     * name yields null, which updateSyncProgress treats as nothing to show.
     */
    private fun syncStepName(requestName: String?): String? = when (requestName) {
        SyncRequest.SELF.toString() -> getString(TranslationsR.string.sync_step_self)
        SyncRequest.SUMMARY.toString() -> getString(TranslationsR.string.sync_step_summary)
        SyncRequest.PUSH.toString() -> getString(TranslationsR.string.sync_step_push)
        SyncRequest.FILES.toString() -> getString(TranslationsR.string.sync_step_files)
        SyncRequest.PERMISSIONS.toString() -> getString(TranslationsR.string.sync_step_permissions)
        SyncRequest.CURRENCIES.toString() -> getString(TranslationsR.string.sync_step_currencies)
        SyncRequest.USERS.toString() -> getString(TranslationsR.string.sync_step_users)
        SyncRequest.PIPELINES_AND_STAGES.toString() -> getString(TranslationsR.string.sync_step_pipelines_and_stages)
        SyncRequest.EMAIL.toString() -> getString(TranslationsR.string.sync_step_email)
        SyncRequest.TEAMS.toString() -> getString(TranslationsR.string.sync_step_teams)
        SyncRequest.FILTERS.toString() -> getString(TranslationsR.string.sync_step_filters)
        SyncRequest.ORGANIZATIONS.toString() -> getString(TranslationsR.string.sync_step_organizations)
        SyncRequest.PERSONS.toString() -> getString(TranslationsR.string.sync_step_persons)
        SyncRequest.DEALS.toString() -> getString(TranslationsR.string.sync_step_deals)
        SyncRequest.LEADS.toString() -> getString(TranslationsR.string.sync_step_leads)
        SyncRequest.LEAD_LABELS.toString() -> getString(TranslationsR.string.sync_step_lead_labels)
        SyncRequest.ACTIVITIES.toString() -> getString(TranslationsR.string.sync_step_activities)
        SyncRequest.ACTIVITY_TYPES.toString() -> getString(TranslationsR.string.sync_step_activity_types)
        SyncRequest.PRODUCTS.toString() -> getString(TranslationsR.string.sync_step_products)
        SyncRequest.CUSTOM_FIELDS.toString() -> getString(TranslationsR.string.sync_step_custom_fields)
        else -> null
    }

    private fun observeContactImport() {
        val importData = ContactsImportTracker.get().status
        // A non-null status is shown while in progress, or once after finishing until
        // contactsImportResultShown is set; after that a finished status only clears the subtitle,
        // so a completed or failed result is displayed a single time.
        importData.observe(this) { contactsImportStatus ->
            if (contactsImportStatus != null &&
                (!appPrefs.contactsImportResultShown || contactsImportStatus is ContactsImportStatus.InProgress)
            ) {
                showContactsImportStatus(contactsImportStatus)
            } else {
                binding.importContacts.setSubtitle("")
            }
        }
    }

    /**
     * A null status falls into the else branch and produces an empty, non-error subtitle.
     */
    private fun showContactsImportStatus(contactsImportStatus: ContactsImportStatus?) {
        var isIndeterminateProgress = false
        val isErrorText: Boolean
        val subtitle: String?
        when (contactsImportStatus) {
            is ContactsImportStatus.InProgress -> {
                isIndeterminateProgress = true
                isErrorText = false
                // The count is passed twice: once to pick the plural form and once as the format
                // argument.
                subtitle = resources.getQuantityString(
                    TranslationsR.plurals.importing_contacts,
                    contactsImportStatus.count,
                    contactsImportStatus.count
                )
            }
            is ContactsImportStatus.Completed -> {
                isErrorText = false
                subtitle = resources.getQuantityString(
                    TranslationsR.plurals.imported_contacts,
                    contactsImportStatus.count,
                    contactsImportStatus.count
                )
            }
            is ContactsImportStatus.Failed -> {
                isErrorText = true
                val errorCount = contactsImportStatus.failedCount
                val totalCount = contactsImportStatus.totalCount
                // For example 2 failures out of 10 use the counted message with 2 and 10; a
                // failure count of 0 uses the generic failure message.
                subtitle = if (errorCount != 0) {
                    getString(TranslationsR.string.import_contacts_failed_count, errorCount, totalCount)
                } else {
                    getString(TranslationsR.string.import_contacts_failed)
                }
            }
            else -> {
                isErrorText = false
                subtitle = ""
            }
        }

        // The flag stays false while an import runs and becomes true as soon as a final status is
        // shown, which lets observeContactImport hide that result on later emissions.
        appPrefs.contactsImportResultShown = !isIndeterminateProgress
        binding.importContacts.setLoading(isIndeterminateProgress)
        binding.importContacts.setSubtitleError(isErrorText)
        binding.importContacts.setSubtitle(subtitle)
    }

    private fun showPromoCode(promoCode: String) {
        // Show promo code
        binding.promoCode.visibility = View.VISIBLE
        // Sharing formats the message with the link prefix joined to the promo code and the user's
        // stored name, then sends it as plain text through a system chooser.
        binding.promoCodeShare.setOnClickListener { v ->
            val userName = userSelfStorageHelper.getString("user.name")
            val text = String.format(
                resources.getString(TranslationsR.string.promo_share_message),
                resources.getString(AppR.string.promo_link_prefix) + promoCode,
                userName
            )
            val intent = Intent(Intent.ACTION_SEND)
            intent.type = "text/plain"
            intent.putExtra(Intent.EXTRA_SUBJECT, resources.getString(TranslationsR.string.promo_share_subject))
            intent.putExtra(Intent.EXTRA_TEXT, text)

            startActivity(
                Intent.createChooser(
                    intent, resources.getString(TranslationsR.string.promo_share_chooser_title)
                )
            )
        }
    }

    /**
     * The about row gets the app label and version name from PackageManager; if the package lookup
     * throws NameNotFoundException, the exception is logged and both fields keep their previous
     * values.
     */
    private fun setTitleAndSubtitle() {
        val applicationInfo: ApplicationInfo
        try {
            val packageManager = packageManager
            applicationInfo = packageManager.getApplicationInfo(packageName, 0)
            val appName = packageManager.getApplicationLabel(applicationInfo)
            binding.about.title = getString(TranslationsR.string.about_app_title, appName)
            val versionName = packageManager.getPackageInfo(packageName, 0).versionName
            binding.about.subtitle = getString(TranslationsR.string.about_app_version, versionName)
        } catch (e: PackageManager.NameNotFoundException) {
            Cat.logException(e)
        }
    }
}
