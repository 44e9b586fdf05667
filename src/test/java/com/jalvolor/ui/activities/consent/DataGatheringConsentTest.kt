package com.jalvolor.ui.activities.consent

import androidx.test.core.app.ApplicationProvider
import app.consent.ConsentPolicy
import app.consent.SharedPrefsConsentPolicy
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.repositories.workers.SyncTestApplication
import com.jalvolor.repositories.workers.SyncTestSession
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.singleton
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.DataGatheringConsentInitArgs
import solvinia.DataGatheringConsentViewModel
import solvinia.getModuleImporter
import standin.server.StandInServer

/**
 * Job 3.7: the data-gathering consent screen's view model, made from the screen's own DI module
 * (DataGatheringConsentActivity.configureDi) in the session's container: it starts from the analytics
 * setting the splash hands it, and submitting stores the chosen setting and marks this session as
 * asked, so the splash asks no more.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = SyncTestApplication::class)
class DataGatheringConsentTest {

    private lateinit var server: StandInServer

    @Before
    fun startServer() {
        server = StandInServer.start()
    }

    @After
    fun stopServer() {
        server.stop()
    }

    @Test
    fun `submitting the consent stores the toggle and the splash asks no more`() {
        val session = SyncTestSession.login(ApplicationProvider.getApplicationContext())
        val screenDi = DI {
            extend(session.di)
            import(DI.Module(name = "ActivityModule", init = getModuleImporter()))
            // as app/di/usecases/UseCasesKt binds it (not in the build yet)
            bind<ConsentPolicy>() with singleton { SharedPrefsConsentPolicy(instance(), instance()) }
        }
        val policy = screenDi.direct.instance<ConsentPolicy>()
        val prefs = screenDi.direct.instance<FeatureFlagStore>()
        prefs.isAnalyticsEnabled = true
        assertTrue(policy.shouldAskAboutDataGatheringConsent(null))

        val viewModel = KodeinViewModelFactory(screenDi.direct).create(DataGatheringConsentViewModel::class.java)
        viewModel.initialize(DataGatheringConsentInitArgs(prefs.isAnalyticsEnabled))
        assertTrue(viewModel.uiState.value.isToggleEnabled)
        viewModel.setToggleEnabled(false)
        viewModel.submitConsent()

        assertFalse(prefs.isAnalyticsEnabled)
        assertFalse(policy.shouldAskAboutDataGatheringConsent(null))
        assertEquals(listOf("${session.userId}:${session.id}"), prefs.dataGatheringConsentInfo)
    }
}
