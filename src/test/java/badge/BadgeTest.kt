/*
 * Renders content under JalvolorTheme with a compose rule and finds the resulting texts on screen.
 * One test checks the case of Badge's label, the other that the dark palette sets both the theme
 * value and the colors.
 */
package badge

import androidx.compose.foundation.layout.Column
import androidx.compose.material3.Text
import androidx.compose.ui.test.assertIsDisplayed
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onNodeWithText
import app.customfield2.CustomFieldOption
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import theme2.ComposeTheme
import theme2.DarkPalette
import theme2.JalvolorTheme
import theme2.LightPalette

/** A shared composable in the app's theme: Badge shows a custom-field option's label. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class) // the composables need no app start
class BadgeTest {
    @get:Rule val rule = createComposeRule()

    @Test fun badgeShowsOptionLabelUppercasedOnlyForOptionsWithAnId() {
        rule.setContent {
            JalvolorTheme(LightPalette) {
                Column {
                    // The option with id "7" must show its label upper-cased, while the id-less
                    // option below keeps its case even with the icon enabled.
                    Badge(CustomFieldOption(id = "7", label = "Hot lead", color = "red"))
                    Badge(CustomFieldOption(id = null, label = "Follow up", color = null), enableIcon = true)
                }
            }
        }
        rule.onNodeWithText("HOT LEAD").assertIsDisplayed()
        rule.onNodeWithText("Follow up").assertIsDisplayed()
    }

    @Test fun darkPaletteReachesContentAsDarkMode() {
        rule.setContent {
            JalvolorTheme(DarkPalette) {
                // Comparing the background with DarkPalette's shows the palette's colors reach
                // ComposeTheme.colors, while ComposeTheme.theme is printed beside it.
                val dark = ComposeTheme.colors.background == DarkPalette.colors.background
                Text("${ComposeTheme.theme} $dark")
            }
        }
        // One text must hold both halves: the theme printed as DARK, then true from the color
        // check.
        rule.onNodeWithText("DARK true").assertIsDisplayed()
    }
}
