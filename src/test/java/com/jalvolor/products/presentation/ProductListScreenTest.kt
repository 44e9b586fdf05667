package com.jalvolor.products.presentation

import com.jalvolor.StartedJalvolorApp
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.router.screen.Screen
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import screenmodules.productListDi

/**
 * Job 13.1, the product catalogue through productListDi: each product of the server with its prices,
 * whether the server sends them as a list or as an object by currency; a tap opens the product.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ProductListScreenTest {
    @get:Rule val rule = createComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test fun listsTheCatalogueWithPricesAndOpensTheTappedProduct() {
        standIn.client.product("Solar panel", """[{"price": 120, "currency": "EUR"}]""")
        val pump = standIn.client.product("Heat pump", """{"USD": {"price": 99.5, "currency": "USD"}}""")
        val viewModel = standIn.login().di.productViewModel(productListDi(Screen.ProductList))
        val opened = mutableListOf<Long>()

        rule.setContent { ProductListCScreen(viewModel, {}) { opened += it } }
        rule.waitUntil(15_000) { rule.onAllNodes(hasText("Heat pump")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("120 EUR").assertExists()
        rule.onNodeWithText("99.5 USD").assertExists()
        rule.onNodeWithText("Heat pump").performClick()

        assertEquals(listOf(pump), opened)
    }
}
