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
import kotlin.math.abs
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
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

    /**
     * Job 0.4: the shell's five bottom tabs show five different icons, so each tells what it opens (two icons
     * differ where their pixels differ by more than a shift of the same art by part of a pixel makes them).
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun theBottomTabsShowFiveDifferentIcons() {
        standIn.login()
        ShellScreens(rule).openTab("More")
        val icons = listOf("Focus", "Activities", "Contacts", "Pipeline", "More").map { tab ->
            val image = rule.onNode(hasContentDescription(tab), true).captureToImage().asAndroidBitmap()
            IntArray(image.width * image.height).also { image.getPixels(it, 0, image.width, 0, 0, image.width, image.height) }
        }
        for (a in icons.indices) for (b in a + 1 until icons.size) {
            // the mean difference of the two icons' colour channels, per pixel and channel (0..255)
            val difference = icons[a].indices.sumOf { i ->
                listOf(0, 8, 16).sumOf { shift -> abs((icons[a][i] shr shift and 0xFF) - (icons[b][i] shr shift and 0xFF)) }
            } / (3.0 * icons[a].size)
            assertTrue("icons $a and $b look the same", difference > 10)
        }
    }
}
