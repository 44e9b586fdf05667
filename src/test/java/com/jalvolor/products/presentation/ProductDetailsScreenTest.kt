package com.jalvolor.products.presentation

import com.jalvolor.StartedJalvolorApp
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.runtime.mutableStateOf
import app.router.screen.Screen
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import screenmodules.productDetailsDi

/**
 * Job 13.2, one product through productDetailsDi: its prices and variations, and the edit action
 * with its id; a product the server does not have shows the failure instead.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ProductDetailsScreenTest {
    @get:Rule val rule = createComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test fun showsTheProductAndItsEditActionOrTheFailureForAnUnknownOne() {
        val panel = standIn.client.product("Solar panel", """[{"price": 120, "currency": "EUR"}, {"price": 130, "currency": "USD"}]""")
        val session = standIn.login().di
        val shown = mutableStateOf(session.productViewModel(productDetailsDi(Screen.ProductDetails(panel))))
        val edits = mutableListOf<Long>()

        rule.setContent { ProductDetailsCScreen(shown.value, {}) { edits += it } }
        rule.waitUntil(15_000) { rule.onAllNodes(hasText("130 USD")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("120 EUR").assertExists()
        rule.onNodeWithText("Solar panel XL").assertExists()
        rule.onNodeWithContentDescription("Edit product").performClick()
        assertEquals(listOf(panel), edits)

        shown.value = session.productViewModel(productDetailsDi(Screen.ProductDetails(panel + 1)))
        rule.waitUntil(15_000) { rule.onAllNodes(hasText("Loading the products failed.")).fetchSemanticsNodes().isNotEmpty() }
    }
}
