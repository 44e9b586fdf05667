package com.jalvolor.presentation.leads

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.JsonObject
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ShellScreens
import org.junit.After
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * The leads inbox reached from the shell (job 8.1): with projects on in the remote config, which
 * More's sync fetches, the More tab asks for leads or projects, and "Leads" opens the inbox with the
 * server's leads; job 8.2, the toolbar's filter opener shows the drawer with the saved lead filters
 * that the cold sync brought (job 15.1) and the company's users, and a colleague picked there leaves
 * only the leads that colleague owns.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class LeadsFromShellTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()
    private val shell = ShellScreens(rule)
    private val app get() = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()

    // the template is the console's, kept between tests
    @After fun unpublish() = FirebaseRemoteConfig.publish("android_projects", "false")

    @Test fun moreOpensTheLeadsAndTheirFilterDrawerOffersTheSavedFilters() {
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        standIn.login()
        val colleague = standIn.server.store.create("users", JsonObject().apply {
            addProperty("name", "Sam Second"); addProperty("company_id", 1); addProperty("active_flag", true)
        }).get("id")
        standIn.client.create("filters", JsonObject().apply {
            addProperty("name", "Harbour leads")
            addProperty("type", "leads")
            addProperty("active_flag", true)
            addProperty("visible_to", "3")
        })
        standIn.syncColdLaunch()
        standIn.client.create("leads", JsonObject().apply { addProperty("title", "Dock cranes") })
        standIn.client.create("leads", JsonObject().apply {
            addProperty("title", "Pier lighting")
            add("owner_id", colleague)
        })
        FirebaseRemoteConfig.publish("android_projects", "true")
        // More's sync fetches the remote config; the tab reads it when it next opens
        shell.openTab("More").use {
            shell.click("Synchronise now")
            standIn.waitFor { FirebaseRemoteConfig.getInstance().getBoolean("android_projects") }
        }

        shell.openTab("More")
        shell.click("Leads")
        shell.waitForText("Dock cranes")
        shell.waitForText("Pier lighting")

        shell.clickToolbarIcon(last = true)
        shell.waitForText("Harbour leads")
        shell.click("Sam Second")
        rule.waitUntil(60_000) { rule.onAllNodes(hasText("Dock cranes"), true).fetchSemanticsNodes().isEmpty() }
        shell.waitForText("Pier lighting")
    }
}
