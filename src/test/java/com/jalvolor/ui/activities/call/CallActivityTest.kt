/*
 * Exercises two routes into the call screen. Each test gets a freshly started server and a
 * logged-in user, and the server is stopped afterwards. Setup registers a dialer that handles
 * ACTION_DIAL for tel: URIs, so the app's dial intent resolves in Robolectric's package manager.
 * The first test declines the logging prompt, then checks the dial intent, the finishing screen,
 * the stored flag and a second prompt-free call. The second test feeds a web-call push into the
 * splash and polls until CallActivity is started, then checks that a call is tracked as unsynced.
 */
package com.jalvolor.ui.activities.call

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import androidx.test.core.app.ApplicationProvider
import app.calls.summary.CallProvider
import com.jalvolor.JalvolorApp
import com.jalvolor.repositories.workers.SyncTestSession
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.ui.activities.splash.SplashActivity
import app.calls.sync.CallTracker
import kotlinx.coroutines.runBlocking
import standin.server.StandInServer

/**
 * Job 19.2: a tracked call from the program's CallActivity, in the session of the seeded user, with a
 * dialer installed on the device.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class CallActivityTest {

    /**
     * This is lateinit: signIn sets it before each test, and stopServer stops it after.
     */
    private lateinit var server: StandInServer
    /**
     * The getter reads the application on every access rather than holding it.
     */
    private val app get() = ApplicationProvider.getApplicationContext<JalvolorApp>()

    @Before
    fun signIn() {
        server = StandInServer.start()
        SyncTestSession.login(app)
        // Without an activity matching ACTION_DIAL, the dial intent would resolve to nothing.
        // CATEGORY_DEFAULT is added because implicit startActivity only matches filters that carry
        // it.
        val dialer = ComponentName("com.android.dialer", "com.android.dialer.Dialer")
        shadowOf(app.packageManager).apply {
            addActivityIfNotPresent(dialer)
            addIntentFilterForActivity(dialer, IntentFilter(Intent.ACTION_DIAL).apply {
                addCategory(Intent.CATEGORY_DEFAULT)
                addDataScheme("tel")
            })
        }
    }

    @After
    fun stopServer() {
        server.stop()
    }

    private fun startCall(): CallActivity {
        val intent = Intent(app, CallActivity::class.java)
            .putExtra("extra_phone_number", "+15550100")
            .putExtra("extra_call_type", CallProvider.NATIVE_PHONE)
        // setup() takes the screen to resumed, which is when the logging prompt appears.
        return Robolectric.buildActivity(CallActivity::class.java, intent).setup().get()
    }

    /** Job 19.2: asked once about call logging; declined, the call goes to the dialer without logging. */
    @Test
    fun `a declined logging prompt places the call through the dialer`() {
        val screen = startCall()
        // The cast fails the test if the latest dialog is not an AlertDialog.
        val prompt = ShadowDialog.getLatestDialog() as AlertDialog
        assertTrue("the call-logging prompt is shown", prompt.isShowing)

        prompt.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
        // Idling runs the work posted by the click, including starting the dialer.
        ShadowLooper.idleMainLooper()

        // nextStartedActivity removes the intent it returns, so the check after the second call
        // sees only that call's intent.
        val dial = shadowOf(app).nextStartedActivity
        assertNotNull("the dialer is opened", dial)
        assertEquals(Intent.ACTION_DIAL, dial.action)
        // The number from the extra reaches the tel: URI unchanged.
        assertEquals("tel:+15550100", dial.dataString)
        assertTrue(screen.isFinishing)
        // Declining stores the flag as off, and that stored flag is what lets the next call skip
        // the prompt.
        assertFalse(app.di.direct.instance<FeatureFlagStore>().isOutgoingCallLoggingEnabled)

        // the prompt is not offered again: the next call goes straight to the dialer
        startCall()
        assertEquals(Intent.ACTION_DIAL, shadowOf(app).nextStartedActivity.action)
    }

    /** Job 19.5: the tapped push of a call started on the web opens the splash, which places it from the phone. */
    @Test
    fun `a web call's push places the call from the phone`() {
        val push = Intent(app, SplashActivity::class.java).putExtra("notificationType", "web_to_mobile_calling")
            .putExtra("phoneNumber", "+15550100").putExtra("callId", "call-77")
        StartedJalvolorApp.installPlayServices(app)
        Robolectric.buildActivity(SplashActivity::class.java, push).setup()
        var started: Intent? = null
        // The splash works asynchronously. The loop idles the main looper and sleeps 20 ms per
        // pass for up to 60 s, keeping the last intent seen, until CallActivity's intent appears.
        val deadline = System.currentTimeMillis() + 60_000
        while (started?.component?.className != CallActivity::class.java.name && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
            started = shadowOf(app).nextStartedActivity ?: started
        }
        assertEquals(CallActivity::class.java.name, started?.component?.className)
        assertEquals("+15550100", started?.getStringExtra("extra_phone_number"))
        // hasUnsyncedCalls suspends, so it is run blocking.
        assertTrue(runBlocking { app.di.direct.instance<CallTracker>().hasUnsyncedCalls() })
    }
}
