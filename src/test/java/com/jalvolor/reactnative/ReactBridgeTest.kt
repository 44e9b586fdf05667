package com.jalvolor.reactnative

import analytics.SinkStores
import analytics.SinkStores.Companion.awaitTrue
import android.app.NotificationManager
import android.provider.Settings
import android.util.Log
import androidx.test.core.app.ApplicationProvider
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.BridgeReactContext
import com.facebook.react.bridge.JavaOnlyMap
import com.facebook.react.bridge.NativeModule
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.WritableMap
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import java.io.File
import java.lang.reflect.Proxy
import livechat.LiveChatManager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowLog
import reactbridge.NavigationEvent
import remoteconfig.RemoteConfig
import session.Session
import session.cookies.SessionConfig

/**
 * Jobs 26.1-26.10, the React Native bridge, run as React Native's host runs it (its runtime, native
 * libraries and script bundle, is not here): the program's package creates its modules on a
 * ReactApplicationContext of the started app, signed in to the stand-in, and each @ReactMethod is
 * called by the names a script uses, with the arguments and promise a script passes. The runtime's
 * maps are native (C++): ShadowArguments hands out the bridge's Java maps instead.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class, shadows = [ReactBridgeTest.ShadowArguments::class])
class ReactBridgeTest {
    @get:Rule val standIn = StandInSessionRule()
    private val app: JalvolorApp get() = ApplicationProvider.getApplicationContext()
    private lateinit var session: Session
    private lateinit var host: ScriptHost

    @Before fun setUp() {
        session = standIn.login()
        host = ScriptHost(app)
    }

    private fun call(module: String, method: String, vararg args: Any?) = host.call(module, method, *args)

    private fun settled(module: String, method: String, vararg args: Any?) = host.settled(module, method, *args)

    /** Job 26.9: the package lists every module under the name its scripts look it up by. */
    @Test fun `the package lists the ten modules by their script names`() {
        assertEquals(
            setOf("ReactTemplateModule", "ReactAnalyticsModule", "ReactDataModule", "ReactErrorLoggerModule",
                "ReactLiveChatModule", "ReactNavigationModule", "ReactNetworkErrorHandlerModule",
                "ReactNotificationSenderModule", "ReactPlaygroundModule", "ReactRemoteConfigModule"),
            host.modules.map { it.name }.toSet(),
        )
        call("ReactPlaygroundModule", "dismiss")
    }

    /** Job 26.6 (26.1: TemplateFromScriptTest): a closed screen reaches the host's EventBus. */
    @Test fun `the closed screen is posted to the host`() {
        val posted = EventRecorder().also { EventBus.getDefault().register(it) }
        call("ReactNavigationModule", "screenClosed")
        assertEquals(listOf(NavigationEvent.ScreenClosed), posted.events)
    }

    /** Job 26.2: the event a script logs reaches the analytics sinks (Segment's queue). */
    @Test fun `a logged event reaches Segment`() {
        assertEquals(true, settled("ReactAnalyticsModule", "logEvent", "insights.opened", JavaOnlyMap.of("source", "rn")))

        val stores = SinkStores(File(app.applicationInfo.dataDir))
        awaitTrue("Segment's queue holds the event") { Regex(""""event":"insights.opened".*"source":"rn"""").containsMatchIn(stores.segment()) }
    }

    /** Job 26.3: the user data and the session cookie are those of the signed-in session; no testbox is set. */
    @Test fun `the script gets the session's user, company and cookie`() {
        val user = settled("ReactDataModule", "getNativeUserData") as WritableMap
        val cookies = settled("ReactDataModule", "getNativeCookies") as WritableMap

        assertEquals(mapOf("userID" to "${session.userId}", "companyID" to "${session.id}"), user.toHashMap())
        assertEquals(SessionConfig.findSessionToken(SharedPrefsCookiePersistor(app)), cookies.getString("pipe-session-token"))
        assertEquals("", settled("ReactDataModule", "getBaseUrl"))
        assertTrue((settled("ReactDataModule", "getNativeUserAgent") as String).startsWith("JalvolorAndroid/"))
    }

    /** Job 26.3: with no cookie stored the promise is rejected. */
    @Test fun `without cookies the cookie request is rejected`() {
        SharedPrefsCookiePersistor(app).clear()
        assertEquals("rejected: cookie_fetch_error", settled("ReactDataModule", "getNativeCookies"))
    }

    /** Job 26.4: the script's error goes to crash reporting (CrashReporter logs it). */
    @Test fun `a logged error reaches crash reporting`() {
        call("ReactErrorLoggerModule", "logError", "bundle failed", JavaOnlyMap())
        assertTrue(ShadowLog.getLogs().any { it.type == Log.ERROR && it.msg == "bundle failed" })
    }

    /** Job 26.5: the conversation the live chat opens is the open one until it closes. */
    @Test fun `live chat opens and closes a conversation`() {
        call("ReactLiveChatModule", "conversationOpened", "42")
        assertEquals("42", LiveChatManager.openConversationId)
        call("ReactLiveChatModule", "conversationClosed")
        assertNull(LiveChatManager.openConversationId)
    }

    /** Jobs 26.6 and 26.8: whether notifications are on, and the ask, which opens the app's notification settings. */
    @Test fun `the notification permission is read and asked for`() {
        assertEquals(true, settled("ReactNotificationSenderModule", "hasNotificationsPermission"))
        shadowOf(app.getSystemService(NotificationManager::class.java)).setNotificationsEnabled(false)
        assertEquals(false, settled("ReactNotificationSenderModule", "hasNotificationsPermission"))

        for (module in listOf("ReactNotificationSenderModule", "ReactNavigationModule")) {
            call(module, "askForNotificationsPermission")
            val asked = shadowOf(app).nextStartedActivity
            assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, asked.action)
            assertEquals(app.packageName, asked.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        }
    }

    /** Job 26.7: an unknown code is left alone; unauthorized_request ends the session. */
    @Test fun `unauthorized_request ends the session, other codes do not`() {
        call("ReactNetworkErrorHandlerModule", "handleNetworkError", JavaOnlyMap.of("code", "rate_limited"))
        assertEquals(session, JalvolorApp.currentSession())
        call("ReactNetworkErrorHandlerModule", "handleNetworkError", JavaOnlyMap.of("code", "unauthorized_request"))
        assertNull(JalvolorApp.currentSession())
    }

    /** Job 26.10: the values are those of the program's remote config. */
    @Test fun `remote config values are the program's`() {
        val remoteConfig = app.di.direct.instance<RemoteConfig>()
        assertEquals(500, settled("ReactRemoteConfigModule", "getRemoteConfigInt", "android_stored_thread_count"))
        assertEquals("/d/%d", remoteConfig.getString("deal_products_webview_url"))
        assertEquals("/d/%d", settled("ReactRemoteConfigModule", "getRemoteConfigString", "deal_products_webview_url"))
        assertEquals(remoteConfig.getBoolean("android_projects"), settled("ReactRemoteConfigModule", "getRemoteConfigBool", "android_projects"))
    }

    class EventRecorder {
        val events = mutableListOf<Any>()

        @Subscribe fun on(event: Any) {
            events += event
        }
    }

    /** The runtime's native maps, as the bridge's Java maps. */
    @Implements(Arguments::class)
    class ShadowArguments {
        companion object {
            @JvmStatic @Implementation fun createMap(): WritableMap = JavaOnlyMap()
        }
    }
}

/**
 * React Native's host, as far as the program's modules need it: the program's package creates them on
 * a ReactApplicationContext of the running app, and a script calls them by name.
 */
class ScriptHost(app: JalvolorApp) {
    val modules: List<NativeModule> = JalvolorReactPackage().createNativeModules(BridgeReactContext(app))

    /** Calls a module's @ReactMethod by its script names, as the bridge does. */
    fun call(module: String, method: String, vararg args: Any?) {
        val target = modules.single { it.name == module }
        target.javaClass.methods.single { it.name == method && it.isAnnotationPresent(ReactMethod::class.java) }
            .invoke(target, *args)
    }

    /** What the script's promise settles with: the value resolved, or "rejected: " and the code. */
    fun settled(module: String, method: String, vararg args: Any?): Any? {
        var result: Any? = null
        val promise = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(Promise::class.java)) { _, m, a ->
            result = if (m.name == "resolve") a[0] else "rejected: ${a[0]}"
            null
        } as Promise
        call(module, method, *args, promise)
        return result
    }
}
