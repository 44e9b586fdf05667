/*
 * Holds the app's theme choice for Compose screens: a theme and a follow-the-system flag, both
 * read from SharedSessionPrefs obtained through Kodein DI and written back on each change. Each
 * public setter first stores the flag, then applies a theme, which updates the preference, the
 * cached current theme, the observable state and the event flow in that order. setDarkMode should
 * be called with the device's mode before setSystemTheme, because that method picks dark or light
 * from it.
 */
package theme3

import android.content.Context
import android.content.res.Configuration
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.ViewModel
import app.navigation2.ScreenNavigator
import com.jalvolor.sharedpreferences.main.SharedSessionPrefs
import events.EventFlow
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.instance
import theme.CuiTheme

class ThemeViewModel(override val di: DI) : ViewModel(), DIAware {
    // Whether the device is in dark mode; used when the theme follows the system.
    private var darkMode = false
    private val sharedSessionPrefs: SharedSessionPrefs by instance()
    private val router: ScreenNavigator by instance()

    private val themeEvents = EventFlow<CuiTheme>()
    /**
     * Both observable states start from the stored preferences, so a restored session shows the
     * saved choice.
     */
    private val themeState = mutableStateOf<CuiTheme>(sharedSessionPrefs.cuiTheme)
    private val systemThemeState = mutableStateOf(sharedSessionPrefs.usesSystemTheme)
    /**
     * Loaded at construction and updated whenever a theme is applied, so getCurrentTheme returns
     * the latest theme.
     */
    private var currentTheme = sharedSessionPrefs.cuiTheme

    /**
     * Every theme change goes through here to keep prefs, currentTheme, themeState and themeEvents
     * in step.
     */
    private fun applyTheme(pdTheme: CuiTheme) {
        sharedSessionPrefs.cuiTheme = pdTheme
        currentTheme = pdTheme
        themeState.value = pdTheme
        themeEvents.emit(pdTheme)
    }

    private fun applySystemTheme(systemTheme: Boolean) {
        sharedSessionPrefs.usesSystemTheme = systemTheme
        systemThemeState.value = systemTheme
    }

    fun getThemeState(): MutableState<CuiTheme> = themeState
    fun getCurrentTheme(): CuiTheme = currentTheme
    fun getThemeEvents(): EventFlow<CuiTheme> = themeEvents
    fun getSystemThemeState(): MutableState<Boolean> = systemThemeState

    /**
     * Keeps only the night bits of uiMode; if resources or configuration is null, the comparison
     * is against null and gives false.
     */
    fun isNightModeOn(context: Context): Boolean =
            context.resources?.configuration?.uiMode?.and(Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

    fun initRouter(context: Context) {
        router.openNewActivityScreen(context)
    }

    fun setDarkTheme() {
        // Choosing a theme explicitly turns off following the system first.
        applySystemTheme(false)
        applyTheme(CuiTheme.DARK)
    }

    fun setLightTheme() {
        applySystemTheme(false)
        applyTheme(CuiTheme.LIGHT)
    }

    fun setSystemTheme() {
        applySystemTheme(true)
        // darkMode starts false, so without an earlier setDarkMode(true) this picks LIGHT.
        if (darkMode)
            applyTheme(CuiTheme.DARK)
        else
            applyTheme(CuiTheme.LIGHT)
    }

    fun setDarkMode(value: Boolean) {
        this.darkMode = value
    }
}
