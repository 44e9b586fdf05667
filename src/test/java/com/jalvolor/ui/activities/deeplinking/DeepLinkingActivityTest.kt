package com.jalvolor.ui.activities.deeplinking

import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.navigation2.ScreenNavigator
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.activities.deeplinking.view.DeepLinkingActivity
import com.jalvolor.ui.activities.loginverification.LoginVerificationLinkActivity
import com.jalvolor.ui.activities.gating.GatingTestApplication
import java.lang.reflect.Proxy
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.singleton
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import session.Session
import session.cookies.SessionConfig

@RunWith(RobolectricTestRunner::class)
@Config(application = NavigatorRecordingApplication::class)
class DeepLinkingActivityTest {
    @get:Rule val standIn = StandInSessionRule()

    /**
     * Job 25.3: a login-verification link opened without a session goes to LoginVerificationLinkActivity
     * (job 1.9) with the link, not to the browser.
     */
    @Test
    fun verificationLinkOpensTheVerificationScreen() {
        val app = ApplicationProvider.getApplicationContext<NavigatorRecordingApplication>()
        val link = "https://${SessionConfig.host}/2fa/verify/magic?token=t-1"

        ActivityScenario.launch<DeepLinkingActivity>(
            Intent(Intent.ACTION_VIEW, Uri.parse(link)).setClass(app, DeepLinkingActivity::class.java)
        )

        val started = shadowOf(app).nextStartedActivity
        assertEquals(LoginVerificationLinkActivity::class.java.name, started?.component?.className)
        assertEquals(link, started?.getStringExtra("extra_link"))
    }
}

/**
 * The gating test application whose screen navigator records each call with its arguments in [calls]
 * instead of the program's (DefaultNavigator).
 */
class NavigatorRecordingApplication : GatingTestApplication() {
    val calls = mutableListOf<Pair<String, List<Any?>>>()

    override fun createSessionDi(session: Session): DI = DI {
        extend(super.createSessionDi(session))
        import(DI.Module("RecordingNavigator", allowSilentOverride = true) {
            bind<ScreenNavigator>() with singleton {
                Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ScreenNavigator::class.java)) { _, method, args ->
                    calls += method.name to args.orEmpty().toList()
                    null
                } as ScreenNavigator
            }
        }, allowOverride = true)
    }
}
