/*
 * Application entry point that builds the dependency-injection graph and starts app-wide services.
 * One SessionRegistry per process is created lazily under a lock and shared by the static
 * accessors and baseDI, and the di property resolves to whichever session is active in it.
 * onCreate seeds preferences and feature-flag counters, forwards process lifecycle events to
 * ForegroundTracker and records the application context. It then starts locale, analytics,
 * notification channels, remote config, Intercom and the Firebase installation-id and push-token
 * chain, and cancels all sync workers if no session state exists.
 */
package com.jalvolor

import app.session.SessionDependencies
import activesession.SessionProvider
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.LifecycleObserver
import com.google.firebase.installations.FirebaseInstallations
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.jalvolor.base.presentation.core.DiBindingProvider
import com.jalvolor.common.util.FileMetadata
import com.jalvolor.implementations.utils.MobileDevicesUtil
import com.jalvolor.models.CompanyDiFactory
import com.jalvolor.repositories.workers.SyncScheduler
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import com.jalvolor.sharedpreferences.main.SharedSessionPreferences
import com.jalvolor.util.NotificationChannels
import com.segment.analytics.Analytics
import config.RemoteConfigDefaults
import di.appModule
import di.sessionModule
import featureusage.FeatureFlags
import app.i18n.LocaleManager
import io.intercom.android.sdk.Intercom
import java.util.concurrent.TimeUnit
import analytics3.CrashReporter
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.x.androidXModule
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.singleton
import prefs.PrefsWrapper
import session.Session
import session.SessionRegistry
import app.text.StreamUtils
import app.util2.toKey

open class JalvolorApp : JalvolorApplication(), DIAware, DiBindingProvider, CompanyDiFactory, LifecycleObserver {

    companion object {
        /**
         * Set by whichever comes first, the first di read or onCreate. It serves as
         * getSessionManager's default context and is null before either.
         */
        private var appContext: Context? = null
        private var sessionManager: SessionRegistry? = null
        private val lock = Any()

        @JvmStatic
        fun getSessionState(): SessionDependencies? {
            val manager = getSessionManager()
            return manager.getState()
        }

        @JvmStatic
        @JvmOverloads
        fun getSessionManager(context: Context? = getAppContext()): SessionRegistry {
            // The registry is built only once, so the context passed on later calls is ignored.
            // With no argument the context defaults to appContext, so a first call before
            // appContext is set fails on the non-null assertion.
            synchronized(lock) {
                if (sessionManager == null) {
                    sessionManager = SessionRegistry(context!!.applicationContext)
                }
                return sessionManager!!
            }
        }

        /**
         * The active session; null while nobody is signed in.
         */
        @JvmStatic
        fun currentSession(): Session? = getSessionManager().currentSession

        @JvmStatic
        fun getAppContext(): Context? {
            return JalvolorApp.appContext
        }

        fun isTestEnvironment(): Boolean {
            return JalvolorApp().isTestEnvironment()
        }
    }

    /**
     * Built on first access. SessionRegistry and SessionProvider both resolve through
     * getSessionManager, so they are the same object the static accessors return.
     */
    val baseDI by DI.lazy {
        import(androidXModule(this@JalvolorApp))
        bind<Context>(tag = "application_context") with singleton { this@JalvolorApp }
        bind<SessionRegistry>() with singleton { getSessionManager(this@JalvolorApp) }
        bind<SessionProvider>() with singleton { getSessionManager(this@JalvolorApp) }
        bind<FileMetadata>() with singleton { AppLabelProviderImpl(this@JalvolorApp) }
        import(appModule())
    }

    /**
     * Empty module that forbids silent overrides; getDiBinding returns it.
     */
    private var overrideModule: DI.Module = DI.Module(
        name = "OverrideModule",
        allowSilentOverride = false,
        init = {}
    )

    /**
     * Each read asks the registry for the active session's graph, so the result follows session
     * switches. appContext is filled here as well, in case di is read before onCreate sets it.
     */
    override val di: DI
        get() {
            if (appContext == null) {
                appContext = applicationContext
            }

            val sessionManager: SessionRegistry = baseDI.direct.instance()

            return sessionManager.getActiveSessionDI()
        }

    override fun getDiBinding(): DI.Module = overrideModule

    open fun configureAppServices() {
        AppConfigurator.configureContext(this)
    }

    /**
     * Uses the graph of the session registered for companyId. When there is no such session, it
     * falls back to the active session's graph instead of failing.
     */
    override fun createDi(companyId: Long): DI {
        val registry: SessionRegistry = baseDI.direct.instance()
        val session = registry.getSessionForCompany(companyId)

        return if (session != null) {
            registry.getDiForSession(session)
        } else {
            di
        }
    }

    /**
     * Every preferences file the app opens is wrapped by PrefsWrapper together with its name.
     */
    override fun getSharedPreferences(name: String, mode: Int): SharedPreferences {
        return PrefsWrapper.wrap(
            super.getSharedPreferences(name, mode),
            name
        )
    }

    override fun onCreate() {
        super<JalvolorApplication>.onCreate()

        // Stores what's-new screen version 9 and seeds FeatureFlags from the stored test box
        // number, with index reset to 0, before any service starts.
        val prefsInitial = SharedSessionPreferences(this)
        prefsInitial.setWhatsNewScreenVersion(9)
        FeatureFlags.count = prefsInitial.testBoxNumber
        FeatureFlags.index = 0

        configureAppServices()
        // ON_RESUME marks foreground and ON_STOP marks background; ON_PAUSE and other events leave
        // the flag unchanged.
        ProcessLifecycleOwner.get().lifecycle.addObserver(object : LifecycleEventObserver {
            override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
                when (event) {
                    Lifecycle.Event.ON_RESUME -> ForegroundTracker.onEnterForeground()
                    Lifecycle.Event.ON_STOP -> ForegroundTracker.onEnterBackground()
                    else -> {}
                }
            }
        })

        // Must run before initServices, because getSessionState falls back to appContext for its
        // context, and a null value would fail the non-null assertion in getSessionManager.
        if (appContext == null) {
            appContext = this.applicationContext
        }
        initServices()

        if (getSessionState() == null) {
            syncScheduler().cancelAllWorkers("no_active_session")
        }
    }

    /**
     * Per-session graph that inherits every baseDI binding, binds the given Session as a singleton
     * and imports sessionModule on top.
     */
    open fun createSessionDi(session: Session): DI {
        return DI {
            extend(baseDI)
            bind<Session>() with singleton { session }
            import(sessionModule())
        }
    }

    private fun syncScheduler(): SyncScheduler {
        return baseDI.direct.instance()
    }

    private fun initIntercom(apiKey: String, appId: String) {
        Intercom.Companion.initialize(this, apiKey, appId)
    }

    private fun initErrorReporting() {
        NotificationChannels.Companion.createChannels(this)
    }

    /**
     * Does nothing when disabled. Otherwise it builds a client that tracks application lifecycle
     * events, calls identify with the key derived from the store when one exists, and installs the
     * client as the process-wide singleton.
     */
    private fun initAnalytics(enabled: Boolean, sharedSessionPrefs: FeatureFlagStore?, apiKey: String) {
        if (enabled) {
            val analytics = Analytics.Builder(this, apiKey)
                .trackApplicationLifecycleEvents()
                .build()

            sharedSessionPrefs?.let {
                analytics.identify(it.toKey())
            }

            Analytics.setSingletonInstance(analytics)
        }
    }

    /**
     * Private and never reassigned in this class, so initServices always starts analytics.
     */
    private var analyticsEnabled = true

    private fun initServices() {
        LocaleManager.applySavedLocale(this)
        StreamUtils.initialize(this)

        val enabled = analyticsEnabled
        // Null while nobody is signed in, in which case no identify call is made.
        val featureFlagStore: FeatureFlagStore? = getSessionState()?.preferences
        initAnalytics(enabled, featureFlagStore, "YOUR_SEGMENT_WRITE_KEY")
        initErrorReporting()
        configureRemoteConfig()
        initIntercom("YOUR_INTERCOM_API_KEY", "YOUR_INTERCOM_APP_ID")
        requestInstallationId()
    }

    /**
     * True only when the Espresso class can be loaded; any exception during loading yields false.
     */
    private fun isTestEnvironment(): Boolean {
        try {
            Class.forName("androidx.test.espresso.Espresso")
            return true
        } catch (e: Exception) {
            return false
        }
    }

    /**
     * First of two chained async steps. A failed lookup is logged and ends the chain, a null id
     * ends it silently, and a valid id leads to the push-token request.
     */
    private fun requestInstallationId() {
        FirebaseInstallations.getInstance().id.addOnCompleteListener { idTask ->
            if (!idTask.isSuccessful) {
                CrashReporter.logException(idTask.exception)
                return@addOnCompleteListener
            }
            val installationId = idTask.result
            if (installationId != null) {
                this.requestPushToken(installationId)
            }
        }
    }

    /**
     * Posts a valid token with the installation id and the current locale's language tag, for
     * example en-US. Failures are logged and null tokens are dropped.
     */
    private fun requestPushToken(instalationId: String) {
        FirebaseMessaging.getInstance().token.addOnCompleteListener { task ->
            if (!task.isSuccessful) {
                CrashReporter.logException(task.exception)
                return@addOnCompleteListener
            }
            val token = task.result
            if (token != null) {
                val languageTag = LocaleManager.getCurrentLocale().toLanguageTag()
                MobileDevicesUtil.postNotificationsRelatedInfo(this, languageTag, instalationId, token)
            }
        }
    }

    private fun configureRemoteConfig() {
        // Two hours, so the minimum fetch interval is 7200 seconds.
        val cacheExpiration: Long = TimeUnit.HOURS.toSeconds(2)
        // Result is not used
        TimeUnit.MINUTES.toSeconds(20)

        val configSettings = FirebaseRemoteConfigSettings.Builder()
            .setMinimumFetchIntervalInSeconds(cacheExpiration)
            .build()

        val remoteConfig = FirebaseRemoteConfig.getInstance()

        // Both calls are asynchronous and not awaited, so the settings and defaults may take
        // effect after onCreate returns.
        remoteConfig.setConfigSettingsAsync(configSettings)
        remoteConfig.setDefaultsAsync(RemoteConfigDefaults.defaults(false))
    }
}
