package com.jalvolor.preferences.presentation.compose

import androidx.compose.ui.test.junit4.createEmptyComposeRule
import com.jalvolor.R
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.commonfeatures.importcontacts.ImportContactsActivity
import com.jalvolor.repositories.workers.StandInSessionRule
import com.jalvolor.ui.compose.ShellScreens
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Job 21.1, the More menu, as the shell's More tab shows it: the menu shows the app's version and its
 * rows, and a row's tap reaches the navigator through the view model's events (the import row opens
 * the contacts import).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class MoreScreenTest {
    @get:Rule val standIn = StandInSessionRule()
    @get:Rule val rule = createEmptyComposeRule()

    @Test
    fun showsTheMenuAndHandsTheImportRowToTheNavigator() {
        val app = standIn.login().context
        val shell = ShellScreens(rule)
        shell.openTab("More")

        // the build number comes from the app's label provider (FileMetadata) through the view model
        shell.waitForText(app.getString(R.string.activity_about_app_version_code, "21.11.10"))
        shell.click(app.getString(R.string.pref_import_contacts_title))
        assertEquals(ImportContactsActivity::class.java.name, shell.nextStarted().component?.className)
    }
}
