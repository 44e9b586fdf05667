package com.jalvolor.ui.activities.splash

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.provider.Settings
import android.widget.TextView
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import app.util2.ViewIds
import com.jalvolor.R
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.activities.login.LoginActivity
import com.jalvolor.ui.compose.ComposeNavigationActivity
import com.jalvolor.ui.compose.ShellTestApplication
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

/**
 * Jobs 0.2 (launch and route), 1.1 (e-mail and password login) and 0.4 (the main shell), as the
 * program starts: SplashActivity with no session opens the login screen, the seeded user's login
 * there opens the main shell, a wrong password shows the error and the login screen stays; with a
 * session stored, SplashActivity opens the main shell straight away.
 *
 * The device has Play services and the user has allowed notifications (Android 13+ asks first,
 * and StartupPageManager opens the permission screen instead of the shell until then). The
 * application is ShellTestApplication, with the program's session bindings; the shell is checked as
 * the started intent (ComposeNavigationActivityTest composes it).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ShellTestApplication::class)
class StartChainTest {
    @get:Rule val standIn = StandInSessionRule()
    private lateinit var app: ShellTestApplication

    @Before fun setUp() {
        app = ApplicationProvider.getApplicationContext()
        StartedJalvolorApp.installPlayServices(app)
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // a device has an ANDROID_ID, which the login sends as its device id; Robolectric sets none
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "9774d56d682e549c")
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
    }

    @Test fun `with no session the splash opens the login screen and the seeded user's login opens the shell`() {
        val login = loginScreenFromSplash()
        logIn(login, "dana@demo.example", "demo-password")

        // the login opens the shell, and above it the data-gathering consent screen of a first login
        val started = generateSequence(awaitStarted()) { shadowOf(app).nextStartedActivity }.map { it.component?.className }.toList()
        assertTrue(started.toString(), ComposeNavigationActivity::class.java.name in started)
    }

    @Test fun `a wrong password shows the error and the login screen stays`() {
        val login = loginScreenFromSplash()
        logIn(login, "dana@demo.example", "not-the-password")

        standIn.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val message = ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString()
        assertEquals(app.getString(R.string.invalid_credentials), message)
        assertFalse(login.isFinishing)
        assertEquals(null, shadowOf(app).nextStartedActivity)
    }

    @Test fun `with a session stored the splash opens the shell`() {
        standIn.login()
        Robolectric.buildActivity(SplashActivity::class.java).setup()

        assertEquals(ComposeNavigationActivity::class.java.name, awaitStarted().component?.className)
    }

    private fun loginScreenFromSplash(): Activity {
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        val intent = awaitStarted()
        assertEquals(LoginActivity::class.java.name, intent.component?.className)
        standIn.waitFor { splash.isFinishing }
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
    }

    private fun logIn(login: Activity, email: String, password: String) {
        login.findViewById<TextView>(ViewIds.firstNameInput).text = email
        login.findViewById<TextView>(ViewIds.secondInput).text = password
        login.findViewById<TextView>(ViewIds.saveButton).performClick()
    }

    /**
     * The next activity started from the app, once one is (20 s at most). The phone is online: the sync
     * requests that ask for a network (the cold-launch chain that the login starts) find one.
     */
    private fun awaitStarted(): Intent {
        val driver = WorkManagerTestInitHelper.getTestDriver(app)!!
        var started: Intent? = null
        standIn.waitFor {
            WorkManager.getInstance(app).getWorkInfosForUniqueWork("COLD_SYNC").get()
                .filter { it.state == WorkInfo.State.ENQUEUED }.forEach { driver.setAllConstraintsMet(it.id) }
            started = started ?: shadowOf(app).nextStartedActivity
            started != null
        }
        return started!!
    }
}
