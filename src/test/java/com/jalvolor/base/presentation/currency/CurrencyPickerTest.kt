/*
 * Seeds one currency on the server and syncs it into the repository. It then launches the picker
 * for a result with USD preselected, waits for the Euro row and narrows the list by typing into
 * the search field. Tapping the Euro row must finish the picker with RESULT_OK, and the result
 * carries both the code and the shown text.
 */
package com.jalvolor.base.presentation.currency

import com.jalvolor.StartedJalvolorApp
import android.app.Activity
import android.content.Intent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasTextExactly
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.gson.JsonObject
import com.jalvolor.repositories.CurrencyRepository
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.CurrencyScreenArgs
import com.jalvolor.repositories.workers.StandInSessionRule

/**
 * Job 21.6, the currency picker of the deal and lead editors: the company's currencies, synced from
 * the server, are listed and searched by name or code; the tapped one goes back to the caller.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class CurrencyPickerTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test
    fun searchesTheSyncedCurrenciesAndReturnsTheTappedOne() {
        // Created before login so that the sync after login can fetch it.
        standIn.server.store.create("currencies", JsonObject().apply {
            addProperty("id", 2); addProperty("code", "EUR"); addProperty("name", "Euro"); addProperty("symbol", "€")
            addProperty("decimal_points", 2); addProperty("active_flag", true); addProperty("is_custom_flag", false)
        })
        val session = standIn.login()
        // Runs on the test thread and must finish before the picker launches, or the list may lack
        // Euro.
        runBlocking { session.di.direct.instance<CurrencyRepository>().updateCurrencies() }

        val intent = Intent(ApplicationProvider.getApplicationContext(), CurrencyActivity::class.java)
            .putExtra(".init.args", CurrencyScreenArgs(selectedCurrency = "USD"))
        val scenario = ActivityScenario.launchActivityForResult<CurrencyActivity>(intent)

        // Waits up to 60 seconds for the synced currency to be shown; the unmerged tree lets the
        // row's own text node match.
        rule.waitUntil(60_000) { rule.onAllNodes(hasTextExactly("Euro (EUR)"), useUnmergedTree = true).fetchSemanticsNodes().isNotEmpty() }
        // US Dollar is present even though only EUR was created on the server.
        rule.onNodeWithText("US Dollar (USD)", useUnmergedTree = true).assertExists()
        // "eu" matches Euro and EUR but neither "US Dollar" nor "USD", so the USD row must drop
        // out.
        rule.onNode(hasSetTextAction()).performTextInput("eu")
        rule.waitUntil(60_000) { rule.onAllNodes(hasTextExactly("US Dollar (USD)"), useUnmergedTree = true).fetchSemanticsNodes().isEmpty() }
        rule.onNodeWithText("Euro (EUR)", useUnmergedTree = true).performClick()

        // Read after the tap, which must have set the result and finished the picker.
        val result = scenario.result
        assertEquals(Activity.RESULT_OK, result.resultCode)
        assertEquals("EUR", result.resultData.getStringExtra("CURRENCY_CODE"))
        assertEquals("Euro (EUR)", result.resultData.getStringExtra("CURRENCY_TEXT"))
    }
}
