/*
 * Builds one Kodein module per preferences screen, each binding that screen's view models with
 * provider, so every lookup constructs a fresh instance from the container's di. The calling,
 * general and notification screens bind the same pair of view models, while the language and theme
 * screens pull in a shared module instead of their own bindings. Screen arguments only reach view
 * models where the code passes them on.
 */
package app.di.modules2

import app.router.screen.Screen
import com.jalvolor.commonfeatures.languagepicker.LanguagePickerViewModel
import com.jalvolor.preferences.presentation.viewmodel.NotificationSettingsViewModel
import com.jalvolor.preferences.presentation.viewmodel.PreferencesViewModel2
import com.jalvolor.preferences.presentation.viewmodel.PreferencesViewModel3
import org.kodein.di.DI
import org.kodein.di.bind
import org.kodein.di.provider
import theme3.ThemeViewModel

// All bindings below are tagged with the view model's simple class name.
private val languagePickerModule: DI.Module = DI.Module("LanguagePickerModule") {
    // Private, so this module is reachable only by importing it through preferencesLanguageModule.
    bind<LanguagePickerViewModel>(tag = LanguagePickerViewModel::class.java.simpleName) with provider {
        LanguagePickerViewModel(di)
    }
}

val themePickerModule: DI.Module = DI.Module("ThemePickerModule") {
    bind<ThemeViewModel>(tag = ThemeViewModel::class.java.simpleName) with provider {
        ThemeViewModel(di)
    }
}

fun notificationPushSettingsModule(args: Screen.NotificationPushSettingsScreen): DI.Module =
    DI.Module("NotificationPushSettings") {
        bind<NotificationSettingsViewModel>(tag = NotificationSettingsViewModel::class.java.simpleName) with provider {
            // Unlike most bindings here, this view model also receives the screen's own argument
            // object.
            NotificationSettingsViewModel(di, args.args)
        }
    }

fun preferencesCallingModule(arg: Screen.PreferencesCalling): DI.Module = DI.Module("PreferencesCalling") {
    bind<PreferencesViewModel3>(tag = PreferencesViewModel3::class.java.simpleName) with provider {
        PreferencesViewModel3(di)
    }
    bind<PreferencesViewModel2>(tag = PreferencesViewModel2::class.java.simpleName) with provider {
        PreferencesViewModel2(di)
    }
}

fun preferencesLanguageModule(args: Screen.PreferencesLanguage): DI.Module = DI.Module("PreferencesLanguage") {
    // importOnce imports the shared module by its name and skips it if a module with that name was
    // already imported, so its binding is not declared twice.
    importOnce(languagePickerModule)
}

fun preferencesModule(arg: Screen.Preferences): DI.Module = DI.Module("Preferences") {
    bind<PreferencesViewModel3>(tag = PreferencesViewModel3::class.java.simpleName) with provider {
        PreferencesViewModel3(di)
    }
    bind<PreferencesViewModel2>(tag = PreferencesViewModel2::class.java.simpleName) with provider {
        PreferencesViewModel2(di)
    }
}

fun preferencesNotificationModule(args: Screen.PreferencesNotification): DI.Module =
    DI.Module("PreferencesNotification") {
        bind<PreferencesViewModel3>(tag = PreferencesViewModel3::class.java.simpleName) with provider {
            PreferencesViewModel3(di)
        }
        bind<PreferencesViewModel2>(tag = PreferencesViewModel2::class.java.simpleName) with provider {
            PreferencesViewModel2(di)
        }
    }

fun preferencesThemeModule(args: Screen.PreferencesTheme): DI.Module = DI.Module("PreferencesTheme") {
    // Same as above, for the public theme module.
    importOnce(themePickerModule)
}
