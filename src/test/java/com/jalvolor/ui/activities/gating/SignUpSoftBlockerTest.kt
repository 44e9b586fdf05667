package com.jalvolor.ui.activities.gating

import com.jalvolor.StartedJalvolorApp
import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import androidx.test.core.app.ApplicationProvider
import com.jalvolor.R
import com.jalvolor.commonfeatures.onboarding.SignUpSoftBlockerActivity
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper
import session.Session
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Rule

/**
 * Job 2.2: the sign-up soft blocker that the start opens for a trial company (StartupPageManager),
 * in the session of the seeded user, whose company is not in trial.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class SignUpSoftBlockerTest {

    @get:Rule val standIn = StandInSessionRule()
    private lateinit var session: Session
    private val app get() = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()

    @Before
    fun signIn() {
        session = standIn.login()
    }

    private fun prefs(screen: SignUpSoftBlockerActivity) = screen.sharedSessionPrefs

    /** A company out of trial has nothing to set up: the blocker is marked done and the start goes on to Focus. */
    @Test
    fun `for a company not in trial the blocker is marked done and Focus opens`() {
        app.di.direct.instance<FeatureFlagStore>().showSignupSoftBlocker = true
        val controller = Robolectric.buildActivity(SignUpSoftBlockerActivity::class.java).setup()
        ShadowLooper.idleMainLooper()
        val screen = controller.get()

        assertFalse(prefs(screen).showSignupSoftBlocker)
        assertEquals(listOf("Focus"), standIn.startedScreens())
        assertTrue(screen.isFinishing)
    }

    /** Opened again from the reminder, the blocker shows its checklist; "got it" only closes it. */
    @Test
    fun `from the reminder the checklist shows and got it closes it without marking it done`() {
        val intent = Intent(app, SignUpSoftBlockerActivity::class.java).putExtra("extra_started_from_reminder", true)
        val controller = Robolectric.buildActivity(SignUpSoftBlockerActivity::class.java, intent).setup()
        val screen = controller.get()
        prefs(screen).showSignupSoftBlocker = true

        assertEquals(View.VISIBLE, screen.findViewById<LinearLayout>(R.id.contentLayout).visibility)
        screen.findViewById<Button>(R.id.gotItButtonSignUpSoftBlocker).performClick()

        assertTrue(screen.isFinishing)
        assertTrue(prefs(screen).showSignupSoftBlocker)
        assertEquals(emptyList<String>(), standIn.startedScreens())
    }
}
