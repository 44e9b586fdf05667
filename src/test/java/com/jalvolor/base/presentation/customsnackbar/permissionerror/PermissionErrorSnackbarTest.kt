package com.jalvolor.base.presentation.customsnackbar.permissionerror

import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.performSemanticsAction
import com.google.gson.JsonObject
import com.jalvolor.R
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ComposeNavigationActivity
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 0.4, the shell's permission-error snackbar: a seeded user logs in on the login screen and opens a
 * colleague's deal in the shell; the admin then takes his permission to edit other users' deals away (the
 * app still holds the one it read), he marks the deal won, the server refuses the change (403) and the
 * shell shows the snackbar.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class, qualifiers = "w411dp-h891dp")
class PermissionErrorSnackbarTest {
    @get:Rule val standIn = StandInSessionRule()
    @get:Rule val rule = createEmptyComposeRule()

    @Test fun `a change the server refuses for want of a permission shows the snackbar`() {
        val app = standIn.setUpPhone()
        // Dana's deal, in the company of Rory, who may edit other users' deals when the app reads his permissions
        val deal = standIn.client.create("deals", JsonObject().apply { addProperty("title", "Harbour cranes"); addProperty("stage_id", 1) })

        standIn.logInOnLoginScreen("rory@demo.example")
        // the login opens the shell; the cold-launch sync, on a met network, brings the deal
        assertTrue(standIn.awaitStarted().any { it.component?.className == ComposeNavigationActivity::class.java.name })
        standIn.syncColdLaunch()
        val shell = ShellScreens(rule)
        shell.openTab("Pipeline")
        shell.waitForText("Harbour cranes")
        rule.onNode(hasText("Harbour cranes")).performSemanticsAction(SemanticsActions.OnClick)
        shell.waitForText("Won")
        // the company's admin takes Rory's permission away after the app has read it
        synchronized(standIn.server.store) {
            standIn.server.store.get("users", "5")!!.getAsJsonObject("permissions").addProperty("can_edit_other_users_deals", false)
        }
        rule.onAllNodes(hasText("Won") and hasClickAction())[0].performSemanticsAction(SemanticsActions.OnClick)

        shell.waitForText(app.getString(R.string.permission_error_update_deal))
        assertEquals("open", standIn.server.store.get("deals", deal["id"].asString)!!["status"].asString)
    }
}
