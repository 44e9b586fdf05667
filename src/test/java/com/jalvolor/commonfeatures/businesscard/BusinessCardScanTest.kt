package com.jalvolor.commonfeatures.businesscard

import com.jalvolor.StartedJalvolorApp
import app.router.screen.Screen
import com.jalvolor.repositories.PersonRepository
import com.jalvolor.repositories.workers.StandInSessionRule
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.BusinessCardScannerInitArgs
import businesscard.BusinessCardReader as BusinessCardParser

/**
 * Job 17.1, business-card scan: the recognised lines of a card, parsed as the scan parses them, are
 * saved from the review step as a new person with the card's organization, through the view
 * model of the scan route opened in the shell.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class BusinessCardScanTest {
    @get:Rule val standIn = StandInSessionRule()
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun aParsedCardIsSavedAsPersonWithOrganization() {
        val session = standIn.login()
        val shell = ShellScreens(rule)
        val viewModel = shell.routeViewModel<BusinessCardViewModel>(shell.openRoute(Screen.BusinessCard(BusinessCardScannerInitArgs(openedFromContext = "test", skipTutorial = true))))
        viewModel.parsedCard.value = BusinessCardParser.parseCard(listOf("ACME LTD", "Ann Lee", "ann@acme.com"))
        viewModel.scanEnabled.value = false

        viewModel.processCardScan()
        standIn.waitFor { viewModel.savedLocalId.value != null && !viewModel.loadingState.value }

        val person = runBlocking { session.di.direct.instance<PersonRepository>().getByLocalIdInTransaction(viewModel.savedLocalId.value!!) }!!
        assertEquals("Ann Lee", person.name)
        assertEquals(listOf("ann@acme.com"), person.emails.map { it.value })
        assertEquals("Acme Ltd", person.organization?.name)
    }
}
