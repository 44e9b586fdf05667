package com.jalvolor.customfield.compose

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.test.core.app.ApplicationProvider
import androidx.work.Configuration
import androidx.work.testing.SynchronousExecutor
import androidx.work.testing.WorkManagerTestInitHelper
import com.google.gson.JsonObject
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.commonfeatures.duplicatecheck.DuplicateActivity
import com.jalvolor.commonfeatures.followers.FollowersActivity
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Jobs 5.6 and 6.4 (the field commands) from the shell: an organization opened from the Contacts tab
 * shows its fields, the followers row opens the followers screen, and the duplicate row (another synced
 * organization of the same name) opens the duplicates screen.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class CustomFieldCommandHandlerTest {
    @get:Rule val rule = createEmptyComposeRule()
    @get:Rule val standIn = StandInSessionRule()

    @Test fun theOrganizationsFieldRowsOpenTheirScreens() {
        val app = ApplicationProvider.getApplicationContext<StartedJalvolorApp>()
        WorkManagerTestInitHelper.initializeTestWorkManager(app, Configuration.Builder().setExecutor(SynchronousExecutor()).build())
        standIn.login()
        repeat(2) { standIn.client.create("organizations", JsonObject().apply { addProperty("name", "Harbour Works") }) }
        standIn.syncColdLaunch()
        val shell = ShellScreens(rule)
        shell.openTab("Contacts")
        shell.click("Tab organizations")
        shell.click("Harbour Works")

        shell.click("Empty followers")
        assertEquals(FollowersActivity::class.java.name, shell.nextStarted().component?.className)

        shell.click("Duplicate")
        assertEquals(DuplicateActivity::class.java.name, shell.nextStarted().component?.className)
    }
}
