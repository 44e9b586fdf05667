package com.jalvolor.products.presentation

import com.jalvolor.StartedJalvolorApp
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import app.router.screen.Screen
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import screenmodules.productEditDi

/**
 * Job 13.3, the product editor through productEditDi: the new name and first price reach the
 * server, the other prices stay as they were, and the screen closes once saved.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ProductEditScreenTest {
    @get:Rule val rule = createComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test fun savesTheNameAndFirstPriceToTheServer() {
        val panel = standIn.client.product("Solar panel", """[{"price": 120, "currency": "EUR"}, {"price": 130, "currency": "USD"}]""")
        val viewModel = standIn.login().di.productViewModel(productEditDi(Screen.ProductEdit(panel)))
        var saved = false

        rule.setContent { ProductEditCScreen(viewModel, {}) { saved = true } }
        rule.waitUntil(15_000) { rule.onAllNodes(hasText("Solar panel")).fetchSemanticsNodes().isNotEmpty() }
        rule.onNodeWithText("Solar panel").performTextReplacement("Solar panel 2")
        rule.onNodeWithText("120").performTextReplacement("150")
        rule.onNodeWithText("Save").performClick()
        standIn.waitFor { saved }

        val stored = standIn.server.store.get("products", panel.toString())!!
        assertEquals("Solar panel 2", stored.get("name").asString)
        assertEquals(
            listOf(150.0 to "EUR", 130.0 to "USD"),
            stored.getAsJsonArray("prices").map { it.asJsonObject.get("price").asDouble to it.asJsonObject.get("currency").asString },
        )
    }
}
