package com.jalvolor.ui.activities.consent

import com.jalvolor.StartedJalvolorApp
import app.consent.ConsentPolicy
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.DataGatheringConsentInitArgs
import solvinia.DataGatheringConsentViewModel
import solvinia.getModuleImporter
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Rule

/**
 * Job 3.7: the data-gathering consent screen's view model, made from the screen's own DI module
 * (DataGatheringConsentActivity.configureDi) in the session's container: it starts from the analytics
 * setting the splash hands it, and submitting stores the chosen setting and marks this session as
 * asked, so the splash asks no more.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class DataGatheringConsentTest {

    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun `submitting the consent stores the toggle and the splash asks no more`() {
        val session = standIn.login()
        val screenDi = DI {
            extend(session.di)
            import(DI.Module(name = "ActivityModule", init = getModuleImporter()))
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
