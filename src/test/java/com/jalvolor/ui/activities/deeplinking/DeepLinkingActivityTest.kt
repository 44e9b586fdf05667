/*
 * Opens a login-verification link on the session host through DeepLinkingActivity without logging
 * in, then reads the next activity Robolectric recorded as started and checks it is the
 * verification screen carrying the same link.
 */
package com.jalvolor.ui.activities.deeplinking

import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.activities.deeplinking.view.DeepLinkingActivity
import com.jalvolor.ui.activities.loginverification.LoginVerificationLinkActivity
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import session.cookies.SessionConfig

@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class DeepLinkingActivityTest {
    @get:Rule val standIn = StandInSessionRule()

    /**
     * Job 25.3: a login-verification link opened without a session goes to LoginVerificationLinkActivity
     * (job 1.9) with the link, not to the browser.
     */
    @Test
    fun verificationLinkOpensTheVerificationScreen() {
        val app = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()
        // The link is built on SessionConfig.host, so it points at the app's own session host
        // rather than an outside site.
        val link = "https://${SessionConfig.host}/2fa/verify/magic?token=t-1"

        // setClass makes the VIEW intent explicit, so it reaches DeepLinkingActivity directly
        // instead of going through intent-filter resolution.
        ActivityScenario.launch<DeepLinkingActivity>(
            Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, DeepLinkingActivity::class.java)
        )

        // nextStartedActivity takes the oldest recorded start and returns null when nothing was
        // started, which the safe calls below turn into assertion failures.
        val started = shadowOf(app).nextStartedActivity
        assertEquals(LoginVerificationLinkActivity::class.java.name, started?.component?.className)
        assertEquals(link, started?.getStringExtra("extra_link"))
    }
}
