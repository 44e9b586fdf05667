package com.jalvolor.products.presentation

import com.jalvolor.StartedJalvolorApp
import androidx.compose.ui.test.junit4.v2.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import app.router.screen.Screen
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 13.1, the product catalogue, its route opened in the shell: each product of the server with its
 * prices, whether the server sends them as a list or as an object by currency; a tap opens the product.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ProductListScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test fun listsTheCatalogueWithPricesAndOpensTheTappedProduct() {
        standIn.client.product("Solar panel", """[{"price": 120, "currency": "EUR"}]""")
        standIn.client.product("Heat pump", """{"USD": {"price": 99.5, "currency": "USD"}}""")
        standIn.login()
        val shell = ShellScreens(rule)
        shell.openRoute(Screen.ProductList)
        shell.waitForText("Heat pump")
        rule.onNodeWithText("120 EUR").assertExists()
        rule.onNodeWithText("99.5 USD").assertExists()
        shell.click("Heat pump")

        // the product's details show its variation
        shell.waitForText("Heat pump XL")
    }
}
