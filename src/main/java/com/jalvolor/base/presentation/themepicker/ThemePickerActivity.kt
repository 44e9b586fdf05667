/*
 * Hosts a Compose theme picker whose ThemePickerViewModel comes from the DI ViewModelFactory, with
 * this activity adding a module that binds the view model under its simple class name tag. On
 * creation it shows the screen and applies the stored theme to the window each time the view model
 * signals a theme change. On each resume it passes the current system night mode to the view model
 * and, when the theme follows the system, switches a LIGHT or DARK selection to match.
 */
package com.jalvolor.base.presentation.themepicker

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.lifecycle.ViewModelProvider
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.base.presentation.core.ViewModelFactory
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.direct
import org.kodein.di.instance
import org.kodein.di.provider
import theme.ThemeMode
import theming.ThemeHelper

class ThemePickerActivity : BaseActivity() {

    val viewModel: ThemePickerViewModel by lazy {
        ViewModelProvider(this, di.direct.instance<ViewModelFactory>()).get(ThemePickerViewModel::class.java)
    }

    /**
     * The lambda reads diModule only when it runs, not when it is assigned, so it can be declared
     * before diModule.
     */
    private val diSetup: DI.Builder.() -> Unit = { import(diModule) }

    private val diModule = DI.Module("ThemePickerModule") {
        bind<ThemePickerViewModel>(tag = ThemePickerViewModel::class.java.simpleName) with provider {
            ThemePickerViewModel(di)
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()

        // Runs after the default back handling, which may already have finished the activity.
        backNavigation().onBack(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            ThemePickerScreen(viewModel = viewModel)
        }

        // Re-apply the stored theme to the window whenever the selection changes
        viewModel.themeChangeEvent().observe(this) {
            ThemeHelper.applyTheme(
                window,
                themePreferences().currentTheme()
            )
        }
    }

    override fun onResume() {
        super.onResume()

        // This must come first, because isSystemDarkMode below reads the value set here.
        viewModel.setSystemDarkMode(ThemeHelper.isNightMode(resources.configuration))

        // When following the system theme, keep the selection in sync with the system night mode
        if (viewModel.followSystemTheme().value == true) {
            // For example, with the system in dark mode and LIGHT selected, the selection becomes
            // DARK. A DARK selection is left as it is.
            if (viewModel.isSystemDarkMode() && viewModel.selectedTheme().value == ThemeMode.LIGHT) {
                viewModel.selectedTheme().value = ThemeMode.DARK
            }

            if (!viewModel.isSystemDarkMode() && viewModel.selectedTheme().value == ThemeMode.DARK) {
                viewModel.selectedTheme().value = ThemeMode.LIGHT
            }
        }
    }

    override val diConfig: DI.Builder.() -> Unit
        get() = diSetup
}
