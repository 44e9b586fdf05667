package theme3

import androidx.lifecycle.Observer
import androidx.test.core.app.ApplicationProvider
import com.jalvolor.JalvolorApp
import com.jalvolor.StartedJalvolorApp
import com.jalvolor.sharedpreferences.main.FeatureFlagStore
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.kodein.di.direct
import org.kodein.di.instance
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import theme.CuiTheme

/**
 * Job 21.4 (theme picker) through the started app's container: a picked theme is stored in the
 * session prefs and sent once to the main shell, which observes the theme events; following the
 * system picks dark or light from the last reported night mode.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartedJalvolorApp::class)
class ThemeViewModelTest {
    @Test fun pickedThemeIsStoredAndSentToTheShell() {
        val app = ApplicationProvider.getApplicationContext<JalvolorApp>()
        val prefs: FeatureFlagStore = app.di.direct.instance()
        val viewModel = ThemeViewModel(app.di)
        val sent = mutableListOf<CuiTheme?>()
        viewModel.getThemeEvents().observeForever(Observer { sent += it })

        viewModel.setDarkTheme()
        assertEquals(CuiTheme.DARK, prefs.cuiTheme)
        assertEquals(false, prefs.usesSystemTheme)
        assertEquals(CuiTheme.DARK, viewModel.getThemeState().value)

        viewModel.setDarkMode(false)
        viewModel.setSystemTheme()
        assertEquals(CuiTheme.LIGHT, prefs.cuiTheme)
        assertEquals(true, prefs.usesSystemTheme)
        assertEquals(listOf(CuiTheme.DARK, CuiTheme.LIGHT), sent)

        // A new view model starts from what was stored.
        assertEquals(CuiTheme.LIGHT, ThemeViewModel(app.di).getCurrentTheme())
    }
}
