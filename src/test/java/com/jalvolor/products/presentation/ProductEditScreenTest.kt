package com.jalvolor.products.presentation

import com.jalvolor.StartedJalvolorApp
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextReplacement
import app.router.screen.Screen
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 13.3, the product editor, its route opened in the shell: the new name and first price reach the
 * server, the other prices stay as they were.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ProductEditScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test fun savesTheNameAndFirstPriceToTheServer() {
        val panel = standIn.client.product("Solar panel", """[{"price": 120, "currency": "EUR"}, {"price": 130, "currency": "USD"}]""")
        standIn.login()
        val shell = ShellScreens(rule)
        shell.openRoute(Screen.ProductEdit(panel))
        // Waits until the editor has loaded the product, so the fields below exist with their
        // stored values.
        shell.waitForText("Solar panel")
        rule.onNodeWithText("Solar panel").performTextReplacement("Solar panel 2")
        // Matches the field showing exactly "120", the first price's amount as the editor displays
        // it.
        rule.onNodeWithText("120").performTextReplacement("150")
        shell.click("Save")
        // The store is keyed by the product id as a string; a missing product fails the poll
        // through !!.
        standIn.waitFor { standIn.server.store.get("products", panel.toString())!!.get("name").asString == "Solar panel 2" }

        val stored = standIn.server.store.get("products", panel.toString())!!
        assertEquals("Solar panel 2", stored.get("name").asString)
        // Compared as an ordered list, so the test also checks that the prices keep their
        // positions.
        assertEquals(
            listOf(150.0 to "EUR", 130.0 to "USD"),
            stored.getAsJsonArray("prices").map { it.asJsonObject.get("price").asDouble to it.asJsonObject.get("currency").asString },
        )
    }
}
