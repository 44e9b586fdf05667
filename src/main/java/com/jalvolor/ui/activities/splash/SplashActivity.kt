/*
 * Drives app launch behind a system splash screen that never dismisses itself, so one of the
 * screens it routes to must replace it. onCreate checks Play Services and a stored role flag,
 * reschedules sync, and may refresh remote config on a background executor. Startup then resumes
 * through continueStartup, guarded by an atomic flag so it runs once. A user with no session goes
 * to login. Otherwise the session is checked for a paused company, then the intent's push extras
 * pick the screen to open. The companion switches companies by building a new session and
 * restarting this activity with extras that continueStartup reads.
 */
package com.jalvolor.ui.activities.splash

import android.annotation.SuppressLint
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import android.util.Log
import app.calls.summary.CallProvider
import app.consent.ConsentPolicy
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.jalvolor.JalvolorApp
import com.jalvolor.analytics.AnalyticsManager
import com.jalvolor.analytics.event.LaunchStats
import com.jalvolor.base.business.data.session.SessionTools
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.common.util.launchOnDispatcher
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.common.util.self.UserSelfStorageHelper
import app.calls.sync.CallTracker as WebCallToMobileUseCase
import app.data.repository.TimeSyncRepository as PdActivityTypePreferencesDatasource
import com.jalvolor.implementations.utils.MobileDevicesUtil
import com.jalvolor.models.CompanySwitchStatus
import com.jalvolor.models.CompanyUserWrapper
import com.jalvolor.repositories.ActivityTypeRepository as PdActivityTypeRepository
import com.jalvolor.repositories.RecentsRepositoryImpl as RecentsRepository
import com.jalvolor.repositories.LocalStorageController as UserSelfRepository
import com.jalvolor.repositories.workers.SyncScheduler
import com.jalvolor.repositories.workers.FeatureCappingWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.jalvolor.sharedpreferences.main.PreferencesStorage
import com.jalvolor.sharedpreferences.main.SessionPreferencesImpl
import com.jalvolor.ui.activities.call.CallActivity
import com.jalvolor.ui.activities.deeplinking.view.DeepLinkingActivity
import com.jalvolor.ui.activities.login.LoginActivity
import com.jalvolor.ui.activities.login.VisibilityGroupLoginErrorActivity
import com.jalvolor.ui.activities.note.NoteUpdateActivity
import com.jalvolor.ui.salesassistant.SalesAssistantActivity
import app.navigation.AppNavigator
import com.jalvolor.util.DateFormatter
import com.jalvolor.util.reminder.UIReminderManager
import database.DatabaseHelper
import router.args.DataGatheringConsentInitArgs
import router.args.LeadDetailsInitArgs
import router.args.PersonDetailsArgs
import router.args.WelveVoInitArgs
import java.util.concurrent.ExecutionException
import java.util.concurrent.Executors
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.withContext
import app.analytics.NoteAnalyticsArgs
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.android.retainedSubDI
import org.kodein.di.bind
import org.kodein.di.singleton
import app.di.modules.splashModule
import org.kodein.di.direct
import org.kodein.di.instance
import app.i18n.LocaleManager
import app.navigation2.ScreenNavigator
import app.push.JalvolorPushNotification
import app.session.SessionManager
import session.Session
import startup.StartupPageManager
import analytics3.AnalyticsScreen
import analytics3.CrashReporter

/**
 * Entry activity that decides where a launch goes. Its di container is retained across
 * configuration changes and supplies the view model that resolves push-notification object ids.
 */
@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseActivity(false), DIAware {

    companion object {

        /**
         * Log and crash-report tag for both the companion and the activity.
         */
        val TAG = SplashActivity::class.java.simpleName

        /**
         * Restarts the splash as a fresh task. When sessionID is non-null, it is passed as the
         * "removeSession" extra, and continueStartup deletes that session on the IO dispatcher. A
         * null sessionID restarts with no extras.
         */
        fun restartWithSessionRemoval(context: Context, sessionID: String?) {
            restartSplashActivity(
                context,
                sessionID?.let {
                    Bundle().apply {
                        putString("removeSession", sessionID)
                    }
                }
            )
        }

        /**
         * Switches to the company of `switchToCompany` by creating a new session for it and restarting the splash screen.
         *
         * @return the status of the company switch.
         */
        @JvmStatic
        fun createSession(
            context: Context,
            currentSession: SessionTools,
            switchToCompany: CompanyUserWrapper,
            isCompanyActive: Boolean
        ): CompanySwitchStatus {

            // Both ids come from the wrapper and may be null; validateCompanySwitch rejects the
            // null cases before anything is torn down.
            val newCompanyId = switchToCompany.getId()
            val currentCompanyId = currentSession.id
            val userIdForNewCompany = switchToCompany.authenticatedUserId

            // Validate company switch
            validateCompanySwitch(
                currentCompanyId,
                newCompanyId,
                userIdForNewCompany,
                switchToCompany
            )?.let { return it }

            // Nothing is cleared until validation passes. For example, switching from company 3 to
            // company 3 returns CompanyAlreadyChosen with alarms and the session untouched.
            val domainForNewCompany = switchToCompany.domain
            // The companion has no activity of its own, so the DI container is resolved from the
            // given context.
            val di: DI by closestDI(context)
            // Alarms belong to the outgoing session and are cancelled before it is cleared.
            di.direct.instance<UIReminderManager>().cancelAllAlarms()
            // The active session is cleared before the new one is created. If creation fails,
            // restoreSession below switches back to the previous user and company.
            JalvolorApp.getSessionManager().clearActiveSession()

            // Create new session
            val newSession = openCompanySession(userIdForNewCompany, newCompanyId, domainForNewCompany)
            // A null session means a required field was missing or creation returned null; the
            // caller gets CompanySwitchSessionCreationFailed and no restart happens.
            if (newSession == null) {
                JalvolorApp.getSessionManager().restoreSession(currentSession.userId, currentCompanyId)
                Log.e(TAG, "Failed to create session during company switch")
                return CompanySwitchStatus.CompanySwitchSessionCreationFailed
            }

            // Runs asynchronously. The Firebase installation id and push token are fetched in a
            // chain and posted for the new session, while the restart below proceeds without
            // waiting.
            registerInstallationId(context)
            val newSessionCompanyId = newSession.id
            CrashReporter.logMessage(TAG, String.format("Company changed to company id: %s", newSessionCompanyId))
            // "companySwitch" and "isActiveCompany" are read by continueStartup on the restarted
            // splash. Their presence makes it cancel workers and go straight to the main screen,
            // skipping the paused-company and push-notification checks.
            restartSplashActivity(
                context,
                Bundle().apply {
                    putLong("companySwitch", newSessionCompanyId)
                    putBoolean("isActiveCompany", isCompanyActive)
                    putLong("previousCompany", currentSession.id)
                }
            )
            return CompanySwitchStatus.Success
        }

        /**
         * Returns null when any of the three values is null, so a partially filled wrapper never
         * reaches the session manager.
         */
        private fun openCompanySession(
            companyUserId: Long?,
            companyJalvolorId: Long?,
            companyDomain: String?
        ): Session? {
            return if (companyUserId != null && companyJalvolorId != null && companyDomain != null) {
                JalvolorApp.getSessionManager().createSession(companyUserId, companyJalvolorId, companyDomain)
            } else {
                null
            }
        }

        /**
         * Returns the first failing status, or null to let the switch go ahead. The order matters:
         * a missing or non-positive company id is reported before the same-company check.
         */
        private fun validateCompanySwitch(
            currentCompanyId: Long,
            newCompanyId: Long?,
            userIdForNewCompany: Long?,
            companyUserWrapper: CompanyUserWrapper
        ): CompanySwitchStatus? {
            return when {
                // Ids of zero or below are treated like a missing id, so 0 or -1 yield
                // CompanyNotFoundInSession.
                newCompanyId == null || newCompanyId <= 0 -> {
                    CrashReporter.logMessage(TAG, "Cannot switch company due to missing Company Jalvolor ID")
                    CompanySwitchStatus.CompanyNotFoundInSession
                }
                currentCompanyId == newCompanyId -> CompanySwitchStatus.CompanyAlreadyChosen
                userIdForNewCompany == null -> {
                    CrashReporter.logMessage(TAG, "Cannot switch company due to missing Company User ID")
                    CompanySwitchStatus.CompanySwitchDataIsCorrupted
                }
                // A missing domain gives the same corrupted-data status as a missing user id, but
                // nothing is logged for it.
                companyUserWrapper.domain == null -> CompanySwitchStatus.CompanySwitchDataIsCorrupted
                else -> null
            }
        }

        /**
         * First step of the push registration chain: installation id, then push token, then a post
         * to the backend.
         */
        private fun registerInstallationId(context: Context) {
            FirebaseInstallations.getInstance().id.addOnCompleteListener { task ->
                onInstallationIdFetched(context, task)
            }
        }

        private fun registerPushToken(context: Context, installationId: String) {
            FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
                onPushTokenFetched(context, installationId, task)
            }
        }

        /**
         * A failed task is logged and ends the chain. A successful task with a null id also ends
         * it, without logging.
         */
        private fun onInstallationIdFetched(context: Context, idTask: Task<String?>) {
            if (!idTask.isSuccessful) {
                CrashReporter.logError(idTask.exception)
                return
            }

            val instalationId = idTask.result
            if (instalationId != null) {
                registerPushToken(context, instalationId)
            }
        }

        /**
         * Posts the current locale's language tag together with the installation id and token.
         * Failure or a null token stops here with nothing sent.
         */
        private fun onPushTokenFetched(context: Context, instalationId: String, tokenTask: Task<String?>) {
            if (!tokenTask.isSuccessful) {
                CrashReporter.logError(tokenTask.exception)
                return
            }

            val token = tokenTask.result
            if (token != null) {
                MobileDevicesUtil.postNotificationsRelatedInfo(
                    context,
                    LocaleManager.getCurrentLocale().toLanguageTag(),
                    instalationId,
                    token
                )
            }
        }

        private fun restartSplashActivity(context: Context, extras: Bundle?) {
            // makeRestartActivityTask clears the existing task and starts the splash as its new
            // root, so no previous screen stays on the back stack.
            val intent = Intent.makeRestartActivityTask(
                Intent(context, SplashActivity::class.java).getComponent()
            )
            extras?.let {
                intent.putExtras(it)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Application-level container; the retained sub-container below extends it.
     */
    private val parentDI: DI by closestDI()

    // the splash screen's view model (splashModule) and the factory that builds it from this container
    override val di: DI by retainedSubDI({ parentDI }) {
        splashModule()
        // One factory per retained container, built from this activity's direct DI so view models
        // get the splash module bindings.
        bind<KodeinViewModelFactory> {
            singleton { KodeinViewModelFactory(this@SplashActivity.direct) }
        }
    }

    /**
     * Holds the IO job started by startSession or handleObjectPush so onDestroy can cancel it.
     */
    private var job: Job? = null
    /**
     * Set once by initializeRemoteConfig. Both the remote-config completion listener and the
     * timeout/error path call it, and only the first call continues startup.
     */
    private val startupContinued = AtomicBoolean(false)
    private val activeSession: SessionTools by instance<Session>()
    private val sessionManager: SessionManager by instance()
    private val sessionPrefs: PreferencesStorage by instance()
    private val analyticsManager: AnalyticsManager by instance()
    private val webCallToMobileUseCase: WebCallToMobileUseCase by instance()
    private val userSelfStorageHelper: UserSelfStorageHelper by instance()
    private val composeNavigator: AppNavigator by instance()
    private val router: ScreenNavigator by instance()
    private val userSelfRepository: UserSelfRepository by instance()
    private val dataGatheringConsentUseCase: ConsentPolicy by instance()
    /**
     * Lazy, so the view model is only built when a push notification is routed through
     * startPushNotification.
     */
    private val splashViewModel: SplashViewModel by lazy {
        ViewModelProvider(this, di.direct.instance<KodeinViewModelFactory>())[SplashViewModel::class.java]
    }
    private val recentsRepository: RecentsRepository by instance()
    private val pdActivityTypeRepository: PdActivityTypeRepository by instance()
    private val preferences: PdActivityTypePreferencesDatasource by instance()
    private val localeHelper: DateFormatter by instance()

    override fun onCreate(savedInstanceState: Bundle?) {
        // The condition is always true, so the system splash stays up until this activity finishes
        // and another screen takes over.
        installSplashScreen().setKeepOnScreenCondition { true }
        super.onCreate(savedInstanceState)

        // Without a session there is no fetch timestamp to pass; null is handed to isFetchStale
        // instead.
        val lastActivityTime = if (activeSession.sessionId != "NO_SESSION") {
            sharedSessionPrefs.lastRemoteConfigFetch
        } else {
            null
        }
        // Done before the Play Services check, so the deep-link component is enabled even when
        // startup stops there.
        setupDeepLinking()

        // When Play Services is missing, checkPlayServices has already shown a dialog or finished
        // the activity, so startup stops.
        if (!checkPlayServices()) {
            return
        }

        // A stored role id equal to this marker sends the user to the visibility-group error
        // screen instead of any normal start.
        if (userSelfStorageHelper.getString("user.role.id") == "VISIBILITY CHANGED") {
            VisibilityGroupLoginErrorActivity.start(this)
            finish()
            return
        }

        // Sync
        when (activeSession.sessionId) {
            "NO_SESSION" -> {
            }
            else -> {
                // With a session, every worker is cancelled under the "splash" reason and then
                // periodic sync is scheduled again.
                val syncScheduler: SyncScheduler = di.direct.instance()
                syncScheduler.cancelAllWorkers("splash")
                syncScheduler.schedulePeriodicSync()
            }
        }

        // A stale fetch goes to a background thread, which calls continueStartup only once the
        // fetch completes, fails or times out; otherwise startup continues straight away.
        if (remoteConfig.isFetchStale(lastActivityTime)) {
            fetchRemoteConfig()
        } else {
            continueStartup()
        }
    }

    override fun onDestroy() {
        // Cancels whichever IO job was last stored in job; other coroutines started here are not
        // tracked.
        job?.cancel()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Logged on each start, not only on first creation.
        firebaseAnalyticsUtil.logScreenView(AnalyticsScreen.SPLASH_SCREEN.value)
        lifecycleScope.launchWithHandler {
            withContext(Dispatchers.IO) {
            }
        }
    }

    private fun setupDeepLinking() {
        val packageManager: PackageManager = this.applicationContext.packageManager
        // DONT_KILL_APP keeps the process alive while the component state changes.
        packageManager.setComponentEnabledSetting(
            DeepLinkingActivity.createComponentName(packageName),
            PackageManager.COMPONENT_ENABLED_STATE_ENABLED,
            PackageManager.DONT_KILL_APP
        )
    }

    private fun checkPlayServices(): Boolean {
        val availability = GoogleApiAvailability.getInstance()
        // Anything other than SUCCESS makes this return false, and onCreate stops there.
        val resultCode = availability.isGooglePlayServicesAvailable(this)

        return if (resultCode != ConnectionResult.SUCCESS) {
            if (availability.isUserResolvableError(resultCode)) {
                // For resolvable errors the system dialog is shown; dismissing it finishes the
                // splash.
                availability.getErrorDialog(this, resultCode, 9000)
                    ?.apply {
                        setOnDismissListener { di: DialogInterface? ->
                            onPlayServicesDialogDismissed(this@SplashActivity, di)
                        }
                    }
                    ?.show()
            } else {
                // An unresolvable error is only reported and the activity finishes without a
                // dialog.
                CrashReporter.logMessage(SplashActivity::class.java.simpleName, "Google Play Services is not supported")
                finishSelf()
            }
            false
        } else {
            true
        }
    }

    /**
     * The dialog interface is ignored; any dismissal ends the activity.
     */
    private fun onPlayServicesDialogDismissed(activity: SplashActivity, di: DialogInterface?) {
        activity.finishSelf()
    }

    /**
     * Runs on the main thread, either straight from onCreate or posted by initializeRemoteConfig
     * after the remote-config fetch.
     */
    private fun continueStartup() {
        if (this.intent?.hasExtra("removeSession") == true) {
            val sessionToRemove = intent.getStringExtra("removeSession")
            // Removal runs on the IO dispatcher and is not awaited before currentSession is read
            // below.
            lifecycleScope.launchOnDispatcher(Dispatchers.IO) {
                sessionManager.removeSession(sessionToRemove)
            }
        }

        val session = sessionManager.currentSession
        // Launch analytics are tracked whether or not a session exists; the logged-in flag goes
        // with the event.
        handleLaunchIntent()
        if (session != null) {
            CrashReporter.setUserAuthorized(true)
            // Defaults to true when the extra is absent, so an ordinary launch counts as an active
            // company.
            val isCompanyActive = this.intent?.getBooleanExtra("isActiveCompany", true) ?: true
            val companySwitchHappened = this.intent?.hasExtra("companySwitch") == true
            // A freshly recreated local database leads handleCompanyChange to cancel workers just
            // as a company switch does.
            val sqliteTablesRecreated = DatabaseHelper.sqliteTablesRecreated()
            handleCompanyChange(isCompanyActive, companySwitchHappened, sqliteTablesRecreated)
            val syncScheduler: SyncScheduler = di.direct.instance()
            syncScheduler.scheduleSplashDataUpdate()
            syncScheduler.scheduleHardDelete()
            syncScheduler.scheduleDataCleanup()
            // The feature-capping worker is enqueued as a one-time request on every launch that
            // has a session.
            WorkManager.getInstance(this).enqueue(OneTimeWorkRequest.from(FeatureCappingWorker::class.java))
            // After a switch the splash goes straight to the main screen and may open the consent
            // screen over it, skipping the paused-company and push checks.
            if (companySwitchHappened) {
                navigateToMain(true, false)
                if (dataGatheringConsentUseCase.shouldAskAboutDataGatheringConsent()) {
                    val isAnalyticsEnabled = sharedSessionPrefs.isAnalyticsEnabled
                    router.openDataGatheringConsent(
                        this,
                        DataGatheringConsentInitArgs(isAnalyticsEnabled)
                    )
                }
            } else {
                checkSessionPaused(session, this)
            }
        } else {
            // Without a session, only login is reachable.
            startActivity(LoginActivity.newIntent(this))
            finishSelf()
        }
    }

    /**
     * compareAndSet lets the first caller through and drops later ones. For example, a 10-second
     * timeout followed by a late fetch completion continues startup only once.
     */
    private fun initializeRemoteConfig() {
        // Callers run on the fetch executor or a Task callback, so startup is posted to the UI
        // thread.
        if (startupContinued.compareAndSet(false, true)) {
            runOnUiThread { continueStartupOnUi() }
        }
    }

    private fun continueStartupOnUi() {
        continueStartup()
    }

    private fun finishSelf() {
        finish()
    }

    /**
     * Only an active company gets sync changes; for an inactive one this does nothing.
     */
    private fun handleCompanyChange(
        isCompanyActive: Boolean,
        companySwitchHappened: Boolean,
        sqliteTablesRecreated: Boolean
    ) {
        if (isCompanyActive) {
            val syncScheduler: SyncScheduler = di.direct.instance()
            // When both flags are true, the reason logged is "company switch"; a database
            // recreation alone is logged as "database update".
            if (companySwitchHappened || sqliteTablesRecreated) {
                syncScheduler.cancelAllWorkers(
                    if (companySwitchHappened) {
                        "company switch"
                    } else {
                        "database update"
                    }
                )
            }
            // Periodic sync is triggered for every active company, whether or not workers were
            // cancelled above.
            syncScheduler.triggerPeriodicSync()
        }
    }

    private fun handleLaunchIntent() {
        // Branches are checked top to bottom, so notificationType wins over objectType. An intent
        // carrying notificationType "sales_assistant" and objectType "deal" is counted as
        // SalesAssistantNotification.
        val method: LaunchStats.LaunchMethodType = when {
            // Only an intent with neither extra counts as an icon launch; any other value falls
            // through to UnknownNotification.
            this.intent == null || (!this.intent.hasExtra("objectType") && !this.intent.hasExtra("notificationType")) -> {
                LaunchStats.LaunchMethodType.Icon
            }
            this.intent?.getStringExtra("notificationType") == "web_to_mobile_calling" -> {
                LaunchStats.LaunchMethodType.WebToMobile
            }
            this.intent?.getStringExtra("notificationType") == "sales_assistant" -> {
                LaunchStats.LaunchMethodType.SalesAssistantNotification
            }
            this.intent?.getStringExtra("objectType") == "deal" -> {
                LaunchStats.LaunchMethodType.DealNotification
            }
            this.intent?.getStringExtra("objectType") == "person" -> {
                LaunchStats.LaunchMethodType.PersonNotification
            }
            this.intent?.getStringExtra("objectType") == "organization" -> {
                LaunchStats.LaunchMethodType.OrganizationNotification
            }
            this.intent?.getStringExtra("objectType") == "note" -> {
                LaunchStats.LaunchMethodType.Note
            }
            this.intent?.getStringExtra("objectType") == "activity" -> {
                LaunchStats.LaunchMethodType.ActivityNotification
            }
            this.intent?.getStringExtra("objectType") == "lead" -> {
                LaunchStats.LaunchMethodType.LeadNotification
            }
            else -> {
                LaunchStats.LaunchMethodType.UnknownNotification
            }
        }
        analyticsManager.launchStatsEvents.trackLaunch(
            method,
            sessionManager.sessionId != Session.NO_SESSION,
            this
        )
    }

    private fun initSession(context: Context, session: SessionTools) {
        // Preferences are scoped by the session's user id and company id.
        val sessionSharedPrefs = SessionPreferencesImpl(context, session.userId, session.id)
        // StartupPageManager picks and opens the first screen. Onboarding state is reset
        // afterwards and the splash finishes.
        StartupPageManager.routeStartup(
            context,
            session,
            sessionSharedPrefs,
            sharedSessionPrefs,
            userSelfStorageHelper,
            router,
            remoteConfig,
            localeHelper
        )
        sharedSessionPrefs.resetOnboarding()
        finishSelf()
    }

    private fun startSession(context: Context, session: SessionTools) {
        // Empty user-self storage means the profile and activity types must be loaded before the
        // first screen can be routed.
        if (userSelfStorageHelper.isEmpty()) {
            // The job is stored so onDestroy can cancel the refresh. initSession runs on Main only
            // after both refreshes return.
            job = CoroutineScope(Dispatchers.IO).launchWithHandler {
                userSelfRepository.refreshAll()
                refreshActivityTypes()
                CoroutineScope(Dispatchers.Main).launchWithHandler {
                    initSession(context, session)
                }
            }
        } else {
            // The consent check only happens on this branch; the refresh branch above routes
            // without it.
            initSession(context, session)
            if (dataGatheringConsentUseCase.shouldAskAboutDataGatheringConsent()) {
                val isAnalyticsEnabled = sharedSessionPrefs.isAnalyticsEnabled
                router.openDataGatheringConsent(
                    this,
                    DataGatheringConsentInitArgs(isAnalyticsEnabled)
                )
                finishSelf()
            }
        }
    }

    private suspend fun refreshActivityTypes() {
        pdActivityTypeRepository.getAll()
        // Timestamp in epoch milliseconds, recorded after getAll returns.
        preferences.saveTimestamp(System.currentTimeMillis())
    }

    private fun fetchRemoteConfig() {
        // shutdown only stops new submissions; the queued fetch still runs, and the thread ends
        // once it finishes.
        val executor = Executors.newSingleThreadExecutor()
        executor.execute { runFetchRemoteConfig(this) }
        executor.shutdown()
    }

    private fun runFetchRemoteConfig(activity: SplashActivity) {
        // A minimum fetch interval of 0 asks Firebase for fresh values instead of a cached fetch.
        val fetchTask = FirebaseRemoteConfig.getInstance().fetch(0)
        activity.addFetchListener(fetchTask)
        // The listener is attached before blocking, so completion is handled even if the wait
        // gives up.
        activity.waitForFetch(fetchTask)
    }

    /**
     * Blocks the executor thread for up to 10 seconds. A failure, an interrupt or a timeout
     * continues startup without waiting for the listener; a normal return leaves that to
     * onFetchComplete.
     */
    private fun waitForFetch(fetchTask: Task<Void?>) {
        try {
            Tasks.await(fetchTask, 10, TimeUnit.SECONDS)
        } catch (e: ExecutionException) {
            CrashReporter.logError(e)
            initializeRemoteConfig()
        } catch (e: InterruptedException) {
            CrashReporter.logError(e)
            initializeRemoteConfig()
        } catch (e: TimeoutException) {
            CrashReporter.logError(e)
            initializeRemoteConfig()
        }
    }

    private fun addFetchListener(fetchTask: Task<Void?>) {
        fetchTask.addOnCompleteListener { task -> onFetchComplete(this, task) }
    }

    /**
     * Runs when the fetch task finishes, even after waitForFetch has given up. A failed fetch is
     * logged and the previously activated values are still used.
     */
    private fun onFetchComplete(activity: SplashActivity, task: Task<*>) {
        if (task.isSuccessful) {
            activity.remoteConfig.activateConfig()
        } else {
            CrashReporter.logError(task.exception)
        }

        // When the hard forced-update flag is true, the dashboard is opened and the splash
        // finishes instead of continuing startup.
        if (activity.remoteConfig.getBoolean("android_forced_update_hard")) {
            activity.router.openDashboard(activity)
            activity.finish()
        } else {
            activity.initializeRemoteConfig()
        }
    }

    /**
     * Builds a mention or comment notification whose sub-object is the given note id. The mention
     * flag is set to true for every caller.
     */
    private fun buildPushNotification(noteId: Long?, source: String): JalvolorPushNotification {
        val notificationType: String? = this.intent?.getStringExtra("notificationType")
        // companyId is parsed without a guard; a non-numeric value throws NumberFormatException.
        val companyId: Long? = intent?.getStringExtra("companyId")?.toLong()
        val objectType: String? = intent?.getStringExtra("rootObjectType")
        var objectId: Long? = null
        var uuid: String? = null

        try {
            // A non-numeric root id is kept as a string. "42" gives objectId 42 with uuid null,
            // while a non-numeric value gives objectId null with uuid holding the raw text.
            objectId = intent?.getStringExtra("rootObjectID")?.toLong()
        } catch (e: NumberFormatException) {
            uuid = intent.getStringExtra("rootObjectID")
        }

        val commentId: String? = intent?.getStringExtra("commentID")
        var referencedNoteID: Long? = null
        // noteID becomes the referenced note id; it is also the id that openNoteNotification
        // passes in as noteId.
        intent?.getStringExtra("noteID")?.let {
            referencedNoteID = it.toLong()
        }

        return JalvolorPushNotification(
            notificationType,
            companyId,
            objectId,
            uuid,
            objectType,
            noteId,
            "note",
            source,
            true,
            commentId,
            referencedNoteID
        )
    }

    /**
     * Builds a notification from the generic objectType and objectId extras plus optional
     * sub-object extras, with source "notification".
     */
    private fun buildDefaultNotification(): JalvolorPushNotification {
        val notificationType: String? = this.intent?.getStringExtra("notificationType")
        val companyId: Long? = intent?.getStringExtra("companyId")?.toLong()

        val objectType: String? = intent?.getStringExtra("objectType")

        var objectUUID: String? = null
        var objectId: Long? = null

        // Use UUID if object type is `lead`
        if (objectType == "lead") {
            objectUUID = intent?.getStringExtra("objectId")
        } else {
            // Every type other than lead must carry a numeric objectId here.
            objectId = intent?.getStringExtra("objectId")?.toLong()
        }

        val subObjectId: Long? = intent?.getStringExtra("subObjectId")?.toLong()
        val subObjectType: String? = intent?.getStringExtra("subObjectType")

        return JalvolorPushNotification(
            notificationType,
            companyId,
            objectId,
            objectUUID,
            objectType,
            subObjectId,
            subObjectType,
            "notification"
        )
    }

    /**
     * An objectType extra takes precedence over notificationType. With neither, the normal session
     * start runs.
     */
    private suspend fun handlePushNotification(session: SessionTools, context: Context) {
        val objectType: String? = this@SplashActivity.intent?.getStringExtra("objectType")
        val notificationType: String? = this@SplashActivity.intent?.getStringExtra("notificationType")
        when {
            objectType != null -> {
                CrashReporter.logMessage(TAG, "Handling Object type push notification")
                handleObjectPush()
            }
            notificationType != null -> {
                CrashReporter.logMessage(TAG, "Handling Notification type push notification")
                handleNotificationType()
            }
            else -> {
                CrashReporter.logMessage(TAG, "Continue with login steps")
                startSession(context, session)
            }
        }
    }

    /**
     * Loads the current user on the IO dispatcher. A paused company opens the pipeline screen with
     * the pause dates; any other status goes on to push handling on Main.
     */
    private fun checkSessionPaused(session: SessionTools, context: Context) {
        CoroutineScope(Dispatchers.IO).launchWithHandler {
            val user = userSelfRepository.getCurrentUser()
            if (user?.companyStatus == "paused") {
                // Persists the paused state in session preferences before the pipeline screen
                // opens.
                sessionPrefs.isWelveVo = true
                router.openPipelineScreen(
                    this@SplashActivity,
                    WelveVoInitArgs(
                        user.companyName,
                        user.startPauseDate,
                        user.endPauseDate
                    )
                )
            } else {
                withContext(Dispatchers.Main) {
                    handlePushNotification(session, context)
                }
            }
        }
    }

    /**
     * Called on Main after the recents sync in handleObjectPush.
     */
    private fun routeByIntent() {
        val companyId: Long? = intent?.getStringExtra("companyId")?.toLong()
        val session = sessionManager.currentSession
        // A push for another company, or one without a companyId, opens the main screen instead.
        // For example, session id 5 with companyId "7" goes to main.
        if (session?.id != companyId) {
            navigateToMain(false, true)
        } else {
            // Mention and comment types get note-specific targets; anything else resolves through
            // the generic objectId extras.
            when (intent?.getStringExtra("notificationType")) {
                "mentions_new_mention_comment", "mentions_new_mention_note" -> openNoteNotification("notification")
                "comments_new_comment" -> openCommentNotification()
                else -> startPushNotification(buildDefaultNotification())
            }
        }
    }

    private fun openCommentNotification() {
        // Comments read "objectID", a different key from the "objectId" used by
        // buildDefaultNotification.
        val objectId: Long? = intent?.getStringExtra("objectID")?.toLong()
        startPushNotification(buildPushNotification(objectId, "notification"))
    }

    private fun openNoteNotification(notificationSource: String) {
        val noteId: Long? = intent?.getStringExtra("noteID")?.toLong()
        startPushNotification(buildPushNotification(noteId, notificationSource))
    }

    private suspend fun handleNotificationType() {
        // Each type records its own analytics inside its handler; only the fallback branch sends
        // UnknownNotification here.
        when (intent?.getStringExtra("notificationType")) {
            "mentions_new_mention_comment", "mentions_new_mention_note" -> openNoteNotification("notification")
            "comments_new_comment" -> openCommentNotification()
            "web_to_mobile_calling" -> handleWebToMobile()
            "sales_assistant" -> handleSalesAssistant()
            else -> {
                analyticsManager.mailEvents.sendPushNotificationOpened(LaunchStats.LaunchMethodType.UnknownNotification.alias)
                startPushNotification(buildDefaultNotification())
            }
        }
    }

    private fun handleObjectPush() {
        val objectType: String? = intent?.getStringExtra("objectType")

        // An absent objectType is reported with the unknown-notification alias.
        val analyticsString = objectType ?: LaunchStats.LaunchMethodType.UnknownNotification.alias
        analyticsManager.mailEvents.sendPushNotificationOpened(analyticsString)

        job = CoroutineScope(Dispatchers.IO).launchWithHandler {
            try {
                // Sync failures are only logged, so routing still happens with whatever recents
                // are stored.
                recentsRepository.syncAll()
            } catch (e: Exception) {
                Log.e(TAG, "Error for recents sync ${e.message}")
            }
            withContext(Dispatchers.Main) { routeByIntent() }
        }
    }

    private fun startPushNotification(jalvolorPushNotification: JalvolorPushNotification) {
        Log.d("Push Notification", jalvolorPushNotification.toString())

        // The view model resolves the notification's ids and publishes the result; the LiveData
        // observer below handles it.
        splashViewModel.navigateToObject(
            jalvolorPushNotification.objectId,
            jalvolorPushNotification.objectStringId,
            jalvolorPushNotification.objectType,
            jalvolorPushNotification.subObjectId,
            jalvolorPushNotification.subObjectType
        )
        // Observed with this activity as lifecycle owner, so each emission arriving while the
        // activity is active calls onPushPair.
        splashViewModel.observeIds().observe(this) { pair: Pair<Long?, Long?> ->
            onPushPair(this@SplashActivity, jalvolorPushNotification, pair)
        }
    }

    private fun onPushPair(
        activity: SplashActivity,
        jalvolorPushNotification: JalvolorPushNotification,
        pair: Pair<Long?, Long?>
    ) {
        // The pair carries the resolved object id first and the sub-object id second.
        val objectId = pair.first
        // A missing sub-object id becomes -1, matching the -1 used for non-matching sub-objects in
        // openNotificationTarget.
        val subObjectId = pair.second ?: -1L
        // With no resolved object id, nothing is opened, but the consent check and finish still
        // run.
        if (objectId != null) {
            activity.openNotificationTarget(
                NotificationArguments(
                    jalvolorPushNotification.objectType,
                    objectId,
                    jalvolorPushNotification.subObjectType,
                    subObjectId,
                    jalvolorPushNotification.commentRemoteId,
                    jalvolorPushNotification.noteRemoteId,
                    jalvolorPushNotification.isMentionsNotification,
                    jalvolorPushNotification.source
                )
            )
        }
        if (activity.dataGatheringConsentUseCase.shouldAskAboutDataGatheringConsent()) {
            val isAnalyticsEnabled = activity.sharedSessionPrefs.isAnalyticsEnabled
            activity.router.openDataGatheringConsent(activity, DataGatheringConsentInitArgs(isAnalyticsEnabled))
        }
        // The splash always finishes after a push is routed, whether or not a target opened.
        activity.finishSelf()
    }

    private fun openNotificationTarget(notificationArguments: NotificationArguments) {
        // A note sub-object on a note notification opens the note editor directly and skips the
        // object detail screens.
        if (notificationArguments.subObjectType == "note" && notificationArguments.isNoteNotification) {
            NoteUpdateActivity.start(
                this,
                notificationArguments.subObjectId,
                notificationArguments.objectType ?: "",
                NoteAnalyticsArgs(notificationArguments.source ?: "notification"),
                notificationArguments.commentId,
                notificationArguments.referencedNoteId
            )
            return
        }

        // Sub-object ids that do not match the sub-object type are passed as -1
        val activityId = if (notificationArguments.subObjectType == "activity") notificationArguments.subObjectId else -1L
        // For example, subObjectType "activity" with subObjectId 12 gives activityId 12 and noteId
        // -1.
        val noteId = if (notificationArguments.subObjectType == "note") notificationArguments.subObjectId else -1L
        // Object types other than these five open no screen.
        when (notificationArguments.objectType) {
            "deal" -> router.openDealDetailsScreen(
                this,
                notificationArguments.objectId,
                "notification",
                activityId,
                noteId,
                true,
                notificationArguments.isNoteNotification
            )
            "organization" -> router.startOrganizationDetail(
                this,
                notificationArguments.objectId,
                "notification",
                activityId,
                noteId,
                notificationArguments.isNoteNotification
            )
            "person" -> composeNavigator.navigateToPersonDetails(
                PersonDetailsArgs(
                    notificationArguments.objectId,
                    "notification",
                    noteId,
                    activityId,
                    notificationArguments.isNoteNotification
                )
            )
            "activity" -> composeNavigator.navigateToActivityEditor(notificationArguments.objectId, "notification")
            "lead" -> composeNavigator.navigateToLeadDetails(
                LeadDetailsInitArgs(notificationArguments.objectId, true, "notification")
            )
        }
    }

    private fun handleSalesAssistant() {
        CrashReporter.logMessage(TAG, "Handling Sales Assistant push notification")
        // cardID must be numeric if present; a missing id becomes null.
        val cardId = intent?.getStringExtra("cardID")?.toInt()
        analyticsManager.mailEvents.sendPushNotificationOpened(
            LaunchStats.LaunchMethodType.SalesAssistantNotification.alias,
            cardId
        )
        // Only positive card ids open the assistant; null, zero or negative ids go to the main
        // screen.
        if (cardId != null && cardId > 0) {
            SalesAssistantActivity.start(this, cardId)
        } else {
            navigateToMain(false, true)
        }
    }

    private suspend fun handleWebToMobile() {
        analyticsManager.mailEvents.sendPushNotificationOpened(LaunchStats.LaunchMethodType.WebToMobile.alias)
        val number = intent?.getStringExtra("phoneNumber")
        val callId = intent?.getStringExtra("callId")
        // Both the phone number and the call id are required; if either is missing, the main
        // screen opens instead.
        if (number == null || callId == null) {
            navigateToMain(false, true)
        } else {
            // The web call is ended through the use case before the native phone call screen
            // starts.
            webCallToMobileUseCase.endCall(callId)
            CallActivity.start(this, number, CallProvider.NATIVE_PHONE, true)
        }
    }

    private fun navigateToMain(overrideTransition: Boolean, showRecordNotFoundAlert: Boolean) {
        // The focus screen is opened only while the trial has not expired; otherwise nothing is
        // opened here.
        if (!activeSession.state.isTrialExpired()) {
            router.openFocusActivity(
                this,
                overrideTransition
            )
        }
    }
}
