package com.jalvolor.ui.activities.consent

import android.content.Intent
import androidx.lifecycle.ViewModelProvider
import androidx.test.core.app.ApplicationProvider
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.commonfeatures.solvinia.DataGatheringConsentActivity
import initargs.putInitArgs
import org.robolectric.Robolectric
import app.consent.ConsentPolicy
import com.jalvolor.base.presentation.core.KodeinViewModelFactory
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.DataGatheringConsentInitArgs
import solvinia.DataGatheringConsentViewModel
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Rule

/**
 * Job 3.7: the data-gathering consent screen's view model, in the screen started as the navigator
 * starts it: it starts from the analytics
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
        val policy = session.di.direct.instance<ConsentPolicy>()
        val prefs = session.di.direct.instance<FeatureFlagStore>()
        prefs.isAnalyticsEnabled = true
        assertTrue(policy.shouldAskAboutDataGatheringConsent(null))

        // the screen as the navigator starts it, with the setting the splash hands it
        val intent = Intent(ApplicationProvider.getApplicationContext(), DataGatheringConsentActivity::class.java)
            .apply { putInitArgs(DataGatheringConsentInitArgs(prefs.isAnalyticsEnabled)) }
        val screen = Robolectric.buildActivity(DataGatheringConsentActivity::class.java, intent).setup().get()
        val viewModel = ViewModelProvider(screen, screen.di.direct.instance<KodeinViewModelFactory>())[DataGatheringConsentViewModel::class.java]
        assertTrue(viewModel.uiState.value.isToggleEnabled)
        viewModel.setToggleEnabled(false)
        viewModel.submitConsent()

        assertFalse(prefs.isAnalyticsEnabled)
        assertFalse(policy.shouldAskAboutDataGatheringConsent(null))
        assertEquals(listOf("${session.userId}:${session.id}"), prefs.dataGatheringConsentInfo)
    }
}
