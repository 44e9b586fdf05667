package com.jalvolor.presentation.leads.listcompose

import com.jalvolor.StartedJalvolorApp
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.google.gson.JsonObject
import app.router.screen.Screen
import com.jalvolor.presentation.leads.detail.LeadDetailViewModel
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import router.args.LeadListInitArgs
import com.jalvolor.repositories.workers.StandInSessionRule

/**
 * Job 8.1, the leads inbox: the leads the stand-in server holds are paged into Room and listed by
 * the LeadList route opened in the shell; tapping one opens its details.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class LeadListScreenTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test fun listsTheServersLeadsAndOpensTheTappedOne() {
        standIn.login()
        standIn.client.create("leads", JsonObject().apply { addProperty("title", "Harbour fit-out") })
        val shell = ShellScreens(rule)
        val inbox = shell.openRoute(Screen.LeadList(LeadListInitArgs("test")))
        shell.click("Harbour fit-out")

        val args = shell.routeViewModel<LeadDetailViewModel>(inbox).args
        assertTrue(args.leadLocalId > 0)
    }
}
