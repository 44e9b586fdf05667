package com.jalvolor.customfield.compose

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import app.customfield2.CustomFieldType
import app.router.screen.Screen
import androidx.compose.ui.test.hasAnyAncestor
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.performClick
import com.google.gson.JsonObject
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.DealRepository
import com.jalvolor.models.AnalyticsEntityType
import com.jalvolor.repositories.EntityDao
import com.jalvolor.ui.compose.ShellScreens
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.CustomFieldDetailsArgs
import com.jalvolor.repositories.workers.StandInSessionRule
import org.junit.Rule

/**
 * Job 23.1, a user custom field's details, on the route opened in the shell: the options are the
 * company's users (synced from the stand-in server's GET users into Room), the signed-in user named
 * with the screen's "you" text, and the user whose id the field holds selected.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class CustomFieldViewModelTest {

    @get:Rule val standIn = StandInSessionRule()
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun userFieldOffersTheCompanyUsersWithTheSignedInOneMarked() {
        val di = standIn.login().di
        // The clear runs on Dispatchers.IO and is awaited with runBlocking, so it finishes before
        // the route opens.
        runBlocking(Dispatchers.IO) { di.direct.instance<EntityDao>().clearAll() }

        // The value "1" is the id of the user that the field holds, which the selected option must
        // match.
        val args = CustomFieldDetailsArgs(
            name = "Owner", value = "1", secondaryValue = null, fieldType = CustomFieldType.USER, formula = null,
            description = null, options = emptyList(), dealId = null, key = "user_id", isReadOnly = false,
            canEdit = true, entityType = AnalyticsEntityType.DEAL,
        )
        val shell = ShellScreens(rule)
        val field = shell.routeViewModel<CustomFieldViewModel>(shell.openRoute(Screen.CustomFieldDetails(args)))
        // the screen asks for the users with its own "you" text
        standIn.waitFor { field.uiState.value.options.isNotEmpty() }
        // single fails the test if no option, or more than one option, has id "1".
        val user = field.uiState.value.options.single { it.id == "1" }
        assertEquals("1" to true, user.id to user.isSelected)
        // The value is also the failure message, so a mismatch shows the actual text; only the
        // name and its trailing space are checked, and the rest is left to the screen's "you"
        // text.
        assertTrue(user.value, user.value!!.startsWith("Dana Demo "))
    }

    @Test
    fun emptyPersonFieldOpensWithNoValue() {
        standIn.login()
        // The value is an empty string, yet the state is expected to hold null rather than "".
        val args = CustomFieldDetailsArgs(
            name = "Contact", value = "", secondaryValue = null, fieldType = CustomFieldType.PERSON, formula = null,
            description = null, options = emptyList(), dealId = null, key = "person_id", isReadOnly = false,
            canEdit = true, entityType = AnalyticsEntityType.DEAL,
        )
        val shell = ShellScreens(rule)
        val field = shell.routeViewModel<CustomFieldViewModel>(shell.openRoute(Screen.CustomFieldDetails(args)))
        standIn.waitFor { field.uiState.value.mainValue == null }
        assertNull(field.uiState.value.mainValue)
    }

    /** A deal's formula field refreshed from its details reaches that deal on the server, known by its remote id. */
    @Test
    fun refreshedFormulaReachesTheDealOnTheServer() {
        val di = standIn.login().di
        runBlocking(Dispatchers.IO) { di.direct.instance<EntityDao>().clearAll() }
        // The same key names the property on the server deal and the field in the args, which ties
        // the field to that deal's "12".
        val key = "f0e1d2c3b4a5f6e7d8c9b0a1f2e3d4c5b6a7f8e9"
        standIn.client.create("deals", JsonObject().apply { addProperty("id", 500); addProperty("title", "Harbour refit"); addProperty(key, "12") })
        val deals = di.direct.instance<DealRepository>()
        // Pulls remote deal 500 into Room and reads back its local id; !! fails the test if
        // nothing was stored.
        val localId = runBlocking(Dispatchers.IO) { deals.fetchDealByJalvolorId(500); deals.getDealByRemoteId(500)!!.localId }
        // A baseline, so the wait below looks only at changes after the refresh.
        val changes = standIn.server.store.changes.size

        // dealId is the local id, while the server knows the deal as 500.
        val args = CustomFieldDetailsArgs(
            name = "Margin", value = "12", secondaryValue = null, fieldType = CustomFieldType.FORMULA, formula = null,
            description = null, options = emptyList(), dealId = localId, key = key, isReadOnly = false,
            canEdit = true, entityType = AnalyticsEntityType.DEAL,
        )
        ShellScreens(rule).openRoute(Screen.CustomFieldDetails(args))
        // the refresh icon inside the field that shows the formula's value
        val refresh = hasClickAction() and hasAnyAncestor(hasText("12"))
        // true selects the unmerged tree, so the icon is found inside the field's merged node.
        rule.waitUntil(20_000) { rule.onAllNodes(refresh, true).fetchSemanticsNodes().isNotEmpty() }
        rule.onNode(refresh, true).performClick()
        // The id is compared as the string "500", the id given when the deal was created.
        standIn.waitFor { standIn.server.store.changes.drop(changes).any { it.collection == "deals" && it.id.asString == "500" } }
    }
}
