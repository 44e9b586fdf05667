package com.jalvolor.commonfeatures.businesscard

import com.jalvolor.StartedJalvolorApp
import androidx.test.core.app.ApplicationProvider
import app.router.screen.Screen
import com.jalvolor.JalvolorApp
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.DI
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.BusinessCardScannerInitArgs
import businesscard.BusinessCardReader as BusinessCardParser

/**
 * Job 17.1, business-card scan: the recognised lines of a card, parsed as the scan parses them, are
 * saved from the review step as a new person with the card's organization, through the screen's
 * view model from its own DI module.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class BusinessCardScanTest {
    @get:Rule val standIn = StandInSessionRule()

    @Test fun aParsedCardIsSavedAsPersonWithOrganization() {
        standIn.login()
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        val screen = DI {
            extend(app.di)
            import(businessCardModule(Screen.BusinessCard(BusinessCardScannerInitArgs(openedFromContext = "test", skipTutorial = true))))
        }
        val viewModel = screen.direct.instance<BusinessCardViewModel>(tag = "BusinessCardViewModel")
        viewModel.parsedCard.value = BusinessCardParser.parseCard(listOf("ACME LTD", "Ann Lee", "ann@acme.com"))
        viewModel.scanEnabled.value = false

        viewModel.processCardScan()
        standIn.waitFor { viewModel.savedLocalId.value != null && !viewModel.loadingState.value }

        val person = runBlocking { app.di.direct.instance<PersonRepository>().getByLocalId2(viewModel.savedLocalId.value!!) }!!
        assertEquals("Ann Lee", person.name)
        assertEquals(listOf("ann@acme.com"), person.emails.map { it.value })
        assertEquals("Acme Ltd", person.organization?.name)
    }
}
