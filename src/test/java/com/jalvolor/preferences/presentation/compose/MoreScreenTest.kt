package com.jalvolor.preferences.presentation.compose

import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasContentDescription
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
import org.robolectric.annotation.GraphicsMode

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

    /** Job 0.4: the shell's five bottom tabs show five different icons, so each tells what it opens. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theBottomTabsShowFiveDifferentIcons() {
        standIn.login()
        ShellScreens(rule).openTab("More")
        val icons = listOf("Focus", "Activities", "Contacts", "Pipeline", "More").map { tab ->
            val image = rule.onNode(hasContentDescription(tab), true).captureToImage().asAndroidBitmap()
            IntArray(image.width * image.height).also { image.getPixels(it, 0, image.width, 0, 0, image.width, image.height) }.toList()
        }
        assertEquals(5, icons.toSet().size)
    }
}
