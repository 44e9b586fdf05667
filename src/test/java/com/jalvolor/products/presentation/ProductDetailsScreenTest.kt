package com.jalvolor.products.presentation

import com.jalvolor.StartedJalvolorApp
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import app.router.screen.Screen
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 13.2, one product, its route opened in the shell: its prices and variations, and the edit action,
 * which opens the product's editor; a product the server does not have shows the failure instead.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ProductDetailsScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test fun showsTheProductAndItsEditActionOrTheFailureForAnUnknownOne() {
        val panel = standIn.client.product("Solar panel", """[{"price": 120, "currency": "EUR"}, {"price": 130, "currency": "USD"}]""")
        standIn.login()
        val shell = ShellScreens(rule)
        val shown = shell.openRoute(Screen.ProductDetails(panel))
        shell.waitForText("130 USD")
        rule.onNodeWithText("120 EUR").assertExists()
        rule.onNodeWithText("Solar panel XL").assertExists()
        rule.onNodeWithContentDescription("Edit product").performClick()
        // the editor's save action
        shell.waitForText("Save")
        shown.close()

        shell.openRoute(Screen.ProductDetails(panel + 1))
        shell.waitForText("Loading the products failed.")
    }
}
