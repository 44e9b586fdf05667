package com.jalvolor.reactnative

import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import com.facebook.react.bridge.JavaOnlyMap
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.commonfeatures.trialexpired.TrialExpiredActivity
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.activities.splash.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/**
 * Jobs 26.7 and 2.1: a script's trial_expired error starts the program again, and its start (the
 * splash's start-page routing) opens the trial-expired screen. In a class of its own, so that the
 * splash starts in a JVM of its own as the program does (after other tests in one JVM, the Segment
 * clients of their apps fail on the splash's start).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class TrialExpiredFromScriptTest {
    @get:Rule val standIn = StandInSessionRule()

    @Test fun `a trial_expired error opens the trial-expired screen at the next start`() {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        StartedJalvolorApp.installPlayServices(app)
        standIn.login()
        ScriptHost(app).call("ReactNetworkErrorHandlerModule", "handleNetworkError", JavaOnlyMap.of("code", "trial_expired"))

        val restart = shadowOf(app).nextStartedActivity
        assertEquals(SplashActivity::class.java.name, restart.component?.className)
        Robolectric.buildActivity(SplashActivity::class.java, restart).setup()
        var opened: Intent? = null
        standIn.waitFor { opened = opened ?: shadowOf(app).nextStartedActivity; opened != null }
        assertEquals(TrialExpiredActivity::class.java.name, opened!!.component?.className)
    }
}
