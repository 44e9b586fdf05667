package com.jalvolor.ui.activities.deeplinking

import android.content.Intent
import android.net.Uri
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import app.activity4.DealRoom
import app.consent.ConsentPolicy
import app.consent.SharedPrefsConsentPolicy
import app.navigation2.ScreenNavigator
import com.jalvolor.models.DealStatus
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.room.PDRoomDatabase
import com.jalvolor.ui.activities.deeplinking.view.DeepLinkingActivity
import com.jalvolor.ui.activities.loginverification.LoginVerificationLinkActivity
import com.jalvolor.ui.activities.gating.GatingTestApplication
import java.lang.reflect.Proxy
import java.util.concurrent.Executors
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.singleton
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import session.Session
import session.cookies.SessionConfig

/**
 * Job 25.1: a VIEW intent for a deal's web link (the company's domain under the web host) opened in
 * DeepLinkingActivity with a session and the deal stored opens the deal's screen for its local id.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = NavigatorRecordingApplication::class)
class DeepLinkingActivityTest {
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun dealLinkOpensTheStoredDeal() {
        val session = standIn.login()
        val db = session.di.direct.instance<PDRoomDatabase>()
        val localId = Executors.newSingleThreadExecutor().run {
            submit<Long> { db.dealDao().save(DealRoom(remoteId = 501L, title = "Harbor cranes", titleSearchField = "harbor cranes", status = DealStatus.OPEN)) }
                .get().also { shutdown() }
        }
        val app = ApplicationProvider.getApplicationContext<NavigatorRecordingApplication>()
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://demo.crm-web.example/deal/501"))
            .setClass(app, DeepLinkingActivity::class.java)

        ActivityScenario.launch<DeepLinkingActivity>(link)

        standIn.waitFor { app.calls.any { it.first == "openDealDetailsScreen" } }
        val opened = app.calls.first { it.first == "openDealDetailsScreen" }.second
        assertEquals(localId, opened[1])
        assertEquals("deep link", opened[2])
        db.close()
    }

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
 * The gating test application whose screen navigator (com.jalvolor.DefaultNavigator, not in the build
 * yet) records each call with its arguments in [calls], with the consent policy the deep links ask.
 */
class NavigatorRecordingApplication : GatingTestApplication() {
    val calls = mutableListOf<Pair<String, List<Any?>>>()

    override fun createSessionDi(session: Session): DI = DI {
        extend(super.createSessionDi(session))
        import(DI.Module("RecordingNavigator", allowSilentOverride = true) {
            // as app/di/usecases/UseCasesKt (not in the build) binds it: the screens ask it after opening
            bind<ConsentPolicy>() with singleton { SharedPrefsConsentPolicy(instance(), instance()) }
            bind<ScreenNavigator>() with singleton {
                Proxy.newProxyInstance(javaClass.classLoader, arrayOf(ScreenNavigator::class.java)) { _, method, args ->
                    calls += method.name to args.orEmpty().toList()
                    null
                } as ScreenNavigator
            }
        }, allowOverride = true)
    }
}
